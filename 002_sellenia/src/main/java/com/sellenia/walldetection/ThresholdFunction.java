package com.sellenia.walldetection;

import com.sellenia.math.quality.QualityFunction;

/**
 * Another function with its values below the threshold cut to 0.
 */
public class ThresholdFunction implements QualityFunction {

    private final QualityFunction function;
    private final double threshold;

    public ThresholdFunction(QualityFunction function, double threshold) {
        this.function = function;
        this.threshold = threshold;
    }

    @Override
    public double getQuality(double value) {
        double quality = function.getQuality(value);
        return quality < threshold ? 0d : quality;
    }
}
