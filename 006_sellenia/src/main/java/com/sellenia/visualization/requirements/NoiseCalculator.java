/*
 * Returns a noise value for a channel number, used when building requirement parameters.
 */
package com.sellenia.visualization.requirements;

public interface NoiseCalculator {

    public double calculateNoiseForChannel(int channel);
}
