/*
 * Lets a caller visit frequency bands, each paired with a share value.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.FrequencyBand;

import java.util.function.BiConsumer;

interface FrequencyBandDistribution {

    public void forEachBand(BiConsumer<FrequencyBand, Double> visitor);
}
