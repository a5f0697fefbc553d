package com.sellenia.planning.api.frequency;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.FrequencyBlock;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.ChannelSet;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.List;
import java.util.Map;

/**
 * The channels a plan may use (role "FrequencyPolicy").
 */
public interface FrequencyPolicy {

    /**
     * @param patterns the channel set the user chose for each frequency block
     */
    void setUserSelectedChannelPatterns(Map<FrequencyBlock, ChannelSet> patterns);

    /**
     * Restricts the allowed channels of a band, technology and channel width further.
     */
    void addAllowedChannelsFilter(FrequencyBand band, WlanBand wlanBand, ChannelBandwidth channelBandwidth,
            AllowedChannelFilter filter);

    List<NextGenerationRadioChannel> getAllChannelsIn(FrequencyBand band, WlanBand wlanBand,
            ChannelBandwidth channelBandwidth);

    List<NextGenerationRadioChannel> getAllowedChannelsIn(FrequencyBand band, WlanBand wlanBand,
            ChannelBandwidth channelBandwidth);
}
