package com.sellenia.visualization;

/**
 * Required quality of a position hypothesis: the share (0..1) of the probability a hypothesis must
 * reach to count as accurate.
 */
public class Quality {

    private final double threshold;

    public Quality(double threshold) {
        this.threshold = threshold;
    }

    public double getThreshold() {
        return threshold;
    }
}
