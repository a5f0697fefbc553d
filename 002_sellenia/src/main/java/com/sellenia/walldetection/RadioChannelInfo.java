/*
 * Pairs a radio's channel-band assignment with whether the radio takes part in planning;
 * getChannel unwraps the channel from the band info.
 */
package com.sellenia.walldetection;

import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

public class RadioChannelInfo {

    public final boolean included;
    public final NextGenerationRadioBandChannel channelBandInfo;

    public RadioChannelInfo(boolean included, NextGenerationRadioBandChannel channelBandInfo) {
        this.included = included;
        this.channelBandInfo = channelBandInfo;
    }

    public NextGenerationRadioChannel getChannel() {
        return channelBandInfo.getChannel();
    }

}
