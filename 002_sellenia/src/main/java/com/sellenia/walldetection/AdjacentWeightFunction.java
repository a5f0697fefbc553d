package com.sellenia.walldetection;

import com.sellenia.math.quality.QualityFunction;

/**
 * The weight of a location at a distance from an access point on the adjacent floor:
 * 1 - f(distance - offset), but at least the minimum weight, so locations right above or below an
 * access point are avoided and distant ones are not affected.
 */
public class AdjacentWeightFunction implements QualityFunction {

    private final double offset;
    private final double minWeight;
    private final QualityFunction nearness;

    public AdjacentWeightFunction(double offset, double minWeight, QualityFunction nearness) {
        this.offset = offset;
        this.minWeight = minWeight;
        this.nearness = nearness;
    }

    @Override
    public double getQuality(double value) {
        return Math.max(minWeight, 1d - nearness.getQuality(value - offset));
    }
}
