package com.sellenia.walldetection;

/**
 * Decorator for scale normalizable weights.
 * 
 *
 */
public class ScaledWeight implements Normalizable {

    private double weight;

    /**
     * @param weight initial weight
     */
    public ScaledWeight(double weight) {
        this.weight = weight;
    }

    /** {@inheritDoc} */
    @Override
    public void scale(double scale) {
        // Divides, so passing the maximum weight maps that weight to 1. A scale of 0 gives
        // infinity or NaN.
        this.weight /= scale;
    }

}
