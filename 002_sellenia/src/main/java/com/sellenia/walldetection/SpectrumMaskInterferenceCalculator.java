package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

public class SpectrumMaskInterferenceCalculator implements InterferenceCalculator {

    /**
     * Must be set before interferenceBetween, which uses it without a null check.
     */
    private NextGenerationRadioChannelInfoProvider channelInfoProvider;

    @Override
    public void setChannelInfoProvider(NextGenerationRadioChannelInfoProvider channelInfoProvider) {
        this.channelInfoProvider = channelInfoProvider;
    }

    @Override
    public double interferenceBetween(FrequencyBand fromBand, NextGenerationRadioBandChannel fromChannel, FrequencyBand toBand, NextGenerationRadioBandChannel toChannel) {
        // Both band arguments are unused. The result is the provider's maximum spectrum mask
        // interference between the two channels.
        return this.channelInfoProvider.getMaximumSpectrumMaskInterference(fromChannel, toChannel);
    }

}
