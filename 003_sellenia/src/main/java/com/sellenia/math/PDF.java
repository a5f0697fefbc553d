package com.sellenia.math;

/**
 * A probability distribution over real values.
 */
public interface PDF {

    /** @return the mean of the distribution; NaN when it holds no probability. */
    double getExpectedValue();

    /** @return the probability of a value in [min, max]. */
    double getProbability(double min, double max);

    /** @return the value below which the given share (0..1) of the probability lies. */
    double getPercentile(double share);
}
