package com.sellenia.walldetection;

/**
 * Weights which can be normalized.
 * 
 *
 */
public interface Normalizable {

    /**
     * Normalize to given value.
     * @param scale normalizer
     */
    void scale(double scale);
}
