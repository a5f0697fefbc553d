/*
 * Holds one immutable set of scan settings: channels, bands, scanner mode and the wait time per
 * channel. loadFromPreferences builds one from three stored keys, and equals and hashCode compare
 * all four fields.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.client.constants.WlanScannerMode;
import com.sellenia.wifi.ChannelSet;
import com.sellenia.wifi.WlanBand;

import java.util.Set;
import java.util.prefs.Preferences;

public class ScanningConfiguration {

    /**
     * The same keys are checked by the scanning system to decide whether stored preferences are
     * complete before loading them.
     */
    public static final String CHANNEL_WAIT_TIME_KEY = "channel_wait_time";
    public static final String SCAN_CHANNELS_KEY = "scan_channels";
    public static final String SCAN_BANDS_KEY = "scan_bands";

    private final ChannelSet channels;
    private final Set<WlanBand> bands;
    private final WlanScannerMode mode;
    private final int channelWaitTime;

    public ScanningConfiguration(ChannelSet channels, Set<WlanBand> bands, WlanScannerMode mode, int channelWaitTime) {
        this.channels = channels;
        this.bands = bands;
        this.mode = mode;
        this.channelWaitTime = channelWaitTime;
    }

    public ChannelSet getScanChannels() {
        return channels;
    }

    public Set<WlanBand> getScanBands() {
        return bands;
    }

    public int getChannelWaitTime() {
        return channelWaitTime;
    }

    public WlanScannerMode getMode() {
        return this.mode;
    }

    /**
     * Missing keys fall back to empty channel and band strings and a wait time of 0. The mode is
     * always SURVEY_MODE because the mode is never stored.
     */
    public static ScanningConfiguration loadFromPreferences(Preferences preferences) {
        String channelString = preferences.get(SCAN_CHANNELS_KEY, "");
        String bandString = preferences.get(SCAN_BANDS_KEY, "");
        int channelWaitTime = preferences.getInt(CHANNEL_WAIT_TIME_KEY, 0);
        return new ScanningConfiguration(ChannelSet.fromString(channelString), WlanBand.setFromString(bandString),
                WlanScannerMode.SURVEY_MODE, channelWaitTime);
    }

    /**
     * XOR of the four field hashes, which matches equals because equal configurations hash every
     * field the same way.
     */
    public int hashCode() {
        return channelWaitTime ^ channels.hashCode() ^ mode.hashCode() ^ bands.hashCode();
    }

    /**
     * Requires the exact same class, so an instance of a subclass never equals an instance of this
     * class.
     */
    public boolean equals(Object object) {
        if (null == object) {
            return false;
        } else if (object.getClass() != this.getClass()) {
            return false;
        } else {
            ScanningConfiguration that = (ScanningConfiguration)object;
            return that.mode.equals(this.mode) && that.bands.equals(this.bands) && that.channels.equals(this.channels)
                    && that.channelWaitTime == this.channelWaitTime;
        }
    }

    @Override
    public String toString() {
        // The channel list is printed in the compressed form that ChannelSet produces, one setting
        // per line.
        return "Channels: " + channels.asCompressedScanChannels() + "\n"
                + "Bands: " + bands + "\n" + "Mode: " + mode + "\nChannelWaitTime: " + channelWaitTime;
    }
}
