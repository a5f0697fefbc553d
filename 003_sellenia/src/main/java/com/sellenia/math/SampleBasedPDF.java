package com.sellenia.math;

/**
 * A distribution built from weighted samples.
 */
public interface SampleBasedPDF extends PDF {

    void addSample(double value, double weight);
}
