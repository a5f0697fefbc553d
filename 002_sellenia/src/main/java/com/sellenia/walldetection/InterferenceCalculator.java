/*
 * Contract for rating interference between two band channels, given a channel info provider to
 * draw on.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

/** Calculates the interference between two band channels.
 */
public interface InterferenceCalculator {

    /**
     * Must be called before interferenceBetween, which asks this provider for the values.
     */
    void setChannelInfoProvider(NextGenerationRadioChannelInfoProvider channelInfoProvider);

    double interferenceBetween(FrequencyBand fromBand, NextGenerationRadioBandChannel fromChannel, FrequencyBand toBand, NextGenerationRadioBandChannel toChannel);

}
