package com.sellenia.walldetection;

/**
 * Configuration for individual adjustment parameters.
 */
public class AdjustmentParameters {

    /**
     * Weight function scale for samples around the current AP.
     */
    public double scale = 1.0;

    /**
     * Minimum weight for the weight function.
     */
    public double minWeight = 0.25;

    /**
     * Threshold percentile for the final AP position in the weight field.
     */
    public double threshold = 0.2;

    /**
     * Maximum adjusted distance from the initial AP position.
     */
    public double maxDistance = 12;

    /**
     * Maximum distance to search from the original starting point.
     */
    public double maxRadius = 40;

    /**
     * Maximum distance for a jump from the current to the next selected location.
     */
    public double step = 4.0;
}
