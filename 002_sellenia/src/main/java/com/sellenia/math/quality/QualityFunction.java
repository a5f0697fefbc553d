package com.sellenia.math.quality;

/**
 * Rates a value, such as a distance, with a quality.
 */
public interface QualityFunction {

    double getQuality(double value);
}
