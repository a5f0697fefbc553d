/*
 * Rates interference between two channels as the largest overlap the channel info provider reports
 * over all pairs of their sub-channels, with each sub-channel number wrapped in a provider channel
 * of its own channel's band.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.IEEE80211ChannelConfigurationUtil;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

public class SpectrumMaskInterferenceCalculator implements InterferenceCalculator {

    private NextGenerationRadioChannelInfoProvider channelInfoProvider;

    @Override
    public void setChannelInfoProvider(NextGenerationRadioChannelInfoProvider channelInfoProvider) {
        this.channelInfoProvider = channelInfoProvider;
    }

    @Override
    public double interferenceBetween(FrequencyBand fromBand, NextGenerationRadioBandChannel fromChannel, FrequencyBand toBand, NextGenerationRadioBandChannel toChannel) {
        // The result depends only on the two channels; each channel's band comes from the channel
        // itself in toProviderChannel.
        return getMaximumSpectrumMaskInterference(fromChannel, toChannel);
    }

    /**
     * The largest mask overlap the provider gives between any 20 MHz sub-channel of the first
     * channel and any of the second, each taken in its band's name ("802.11g", "802.11a", ...).
     */
    private double getMaximumSpectrumMaskInterference(NextGenerationRadioBandChannel fromChannel, NextGenerationRadioBandChannel toChannel) {
        // A one-element array serves as the mutable maximum, which the lambdas cannot reassign as
        // a local; starting at 0 makes the result never negative, and it stays 0 when no
        // sub-channel pair is visited.
        final double[] max = {0};
        IEEE80211ChannelConfigurationUtil.forEachSubChannel(fromChannel.getChannel().getCenterFrequencyChannel(), fromChannel.getChannel().getChannelBandwidth(), from ->
            IEEE80211ChannelConfigurationUtil.forEachSubChannel(toChannel.getChannel().getCenterFrequencyChannel(), toChannel.getChannel().getChannelBandwidth(), to -> {
                // A channel with two sub-channels against one with four makes eight provider
                // calls, and the largest value is kept.
                max[0] = Math.max(max[0], this.channelInfoProvider.getInterference(toProviderChannel(fromChannel, from), toProviderChannel(toChannel, to)));
                return true;
            }));
        return max[0];
    }

    /**
     * The band name serves both to pick the WLAN band and as the channel's label.
     */
    private static NextGenerationRadioChannel toProviderChannel(NextGenerationRadioBandChannel bandChannel, int channelNumber) {
        String bandName = bandChannel.getBand().getBandName();
        return new NextGenerationRadioChannel(channelNumber, NextGenerationRadioChannel.mapStringToWlanBand(bandName), bandName);
    }

}
