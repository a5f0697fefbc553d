package com.sellenia.routing;

/**
 * Follows the samples of a value over time: receives each sample with its time, predicts the
 * value at a later time, and gives the weight of its samples.
 */
public interface TimedSampleListener extends ValueLookup {

    /** Receives the sample taken at time t. */
    void onTimedSample(AccumulatingValue sample, long t);

    /** The value predicted for time t from the last sample. */
    AccumulatingValue getSample(long t);

    /** Weight of the samples. */
    double getValue();
}
