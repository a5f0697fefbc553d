package com.sellenia.planning.api.requirements;

import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;

import java.util.Optional;

/**
 * A radio of the access point model used in planning: band, technology, channel width and,
 * when fixed, channel.
 */
public interface DeviceRadioSettings {

    FrequencyBand getBand();

    WlanBand getTechnology();

    ChannelBandwidth getChannelBandwidth();

    /**
     * @return the fixed channel, empty when the planner chooses it
     */
    Optional<NextGenerationRadioBandChannel> getBandChannel();

    /**
     * @return the settings of placed radios, empty when radios of this kind are not placed
     */
    Optional<DeviceRadioSettingsForPlacement> getForPlacement();
}
