package com.sellenia.planning.api.frequency;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

/**
 * Decides which channels of a band the planner may use.
 */
public interface AllowedChannelFilter {

    boolean isChannelAllowed(FrequencyBand band, NextGenerationRadioChannel channelInBand);
}
