/*
 * Splits devices between the 2.4 GHz and 5 GHz bands from a single 2.4 GHz share, with the 5 GHz
 * band getting the remainder.
 */
package com.sellenia.walldetection;

import com.sellenia.math.util.BasicMathUtils;
import com.sellenia.wifi.FrequencyBand;

import java.util.function.BiConsumer;

class SimpleFrequencyBandDistribution implements FrequencyBandDistribution {
    private final double estimatedDeviceShareIn2_4GHz;

    public SimpleFrequencyBandDistribution(double estimatedDeviceShareIn2_4GHz) {
        // Clamped to 0..1 so neither share goes negative; for example, 1.3 becomes 1.0 and leaves
        // 5 GHz 0.0, while 0.3 gives 5 GHz 0.7.
        this.estimatedDeviceShareIn2_4GHz = BasicMathUtils.limit(estimatedDeviceShareIn2_4GHz, 0.0, 1.0);
    }

    @Override
    public void forEachBand(BiConsumer<FrequencyBand, Double> visitor) {
        double estimatedDeviceShareIn5GHz = 1.0 - estimatedDeviceShareIn2_4GHz;

        visitor.accept(FrequencyBand.TWO, estimatedDeviceShareIn2_4GHz);
        visitor.accept(FrequencyBand.FIVE, estimatedDeviceShareIn5GHz);
    }

    @Override
    public String toString() {
        return "SimpleFrequencyBandTrafficDistribution[" + "estimatedDeviceShareIn2_4GHz:" + estimatedDeviceShareIn2_4GHz + "]";
    }

}
