/*
 * Turns a ReuseLimitLookup into a ReuseLimitModel by multiplying each looked-up limit by a channel
 * count taken from the frequency policy for the device's radio settings.
 */
package com.sellenia.walldetection;

import com.sellenia.math.series.MinimumCalculator;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.planning.api.requirements.DeviceSettings;
import com.sellenia.wifi.FrequencyBand;

/** Scales the looked up reuse limit by the smallest number of allowed channels
 *  among the device's radio settings for the band.
 */
public class ChannelReuseModel implements ReuseLimitModel {

    private final FrequencyPolicy frequencyPolicy;
    private final ReuseLimitLookup limitLookup;
    private final DeviceSettings deviceSettings;

    public ChannelReuseModel(FrequencyPolicy frequencyPolicy, DeviceSettings deviceSettings, ReuseLimitLookup limitLookup) {
        this.frequencyPolicy = frequencyPolicy;
        this.deviceSettings = deviceSettings;
        this.limitLookup = limitLookup;
    }

    @Override
    public double reuseLimit(long mapId, FrequencyBand band) {
        return maxChannelCount(band) * limitLookup.reuseLimit(mapId, band);
    }

    @Override
    public double reuseLimit(int areaId, FrequencyBand band) {
        return maxChannelCount(band) * limitLookup.reuseLimit(areaId, band);
    }

    /**
     * Returns the smallest allowed channel count over the band's radio settings, truncated to int.
     * Example: settings allowing 3 and 11 channels give 3, and with a table limit of 2.5
     * reuseLimit returns 7.5; a NaN table limit gives NaN.
     */
    private int maxChannelCount(FrequencyBand band) {
        MinimumCalculator channelCountMinimum = new MinimumCalculator();
        deviceSettings.getRadioSettingsForBand(band).forEach(radioSettings -> {
            channelCountMinimum.update(frequencyPolicy.getAllowedChannelsIn(band, radioSettings.getTechnology(), radioSettings.getChannelBandwidth()).size());
        });
        return (int) channelCountMinimum.getValue();
    }
}
