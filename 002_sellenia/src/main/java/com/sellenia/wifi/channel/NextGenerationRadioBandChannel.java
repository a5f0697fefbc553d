package com.sellenia.wifi.channel;

import com.sellenia.wifi.WlanBand;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A radio channel together with the WLAN standard (802.11a/b/g/n/ac) a radio uses on it.
 */
public class NextGenerationRadioBandChannel {

    public static final NextGenerationRadioBandChannel UNKNOWN =
        new NextGenerationRadioBandChannel(WlanBand.UNKNOWN, NextGenerationRadioChannel.UNKNOWN);

    private final WlanBand band;
    private final NextGenerationRadioChannel channel;

    public NextGenerationRadioBandChannel(WlanBand band, NextGenerationRadioChannel channel) {
        this.band = band;
        this.channel = channel;
    }

    /**
     * The positioning engine's channels (a 20 MHz channel number and a band name such as
     * "802.11g") in this form. A band name WlanBand does not know gives WlanBand.UNKNOWN.
     */
    public static Set<NextGenerationRadioBandChannel> setOf(
            com.sellenia.math.radio.newtools.NextGenerationRadioChannel[] channels) {
        Set<NextGenerationRadioBandChannel> result = new LinkedHashSet<NextGenerationRadioBandChannel>();
        if (channels == null) {
            return result;
        }
        for (com.sellenia.math.radio.newtools.NextGenerationRadioChannel c : channels) {
            WlanBand band;
            try {
                band = WlanBand.fromString(c.getBandName());
            } catch (RuntimeException e) {
                band = WlanBand.UNKNOWN;
            }
            result.add(new NextGenerationRadioBandChannel(band, NextGenerationRadioChannel.fromNumber(c.getChannel())));
        }
        return result;
    }

    public WlanBand getBand() {
        return band;
    }

    public NextGenerationRadioChannel getChannel() {
        return channel;
    }

    public boolean isKnown() {
        return band != null && band.isKnown() && channel != null && channel.isKnown();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NextGenerationRadioBandChannel)) return false;
        NextGenerationRadioBandChannel other = (NextGenerationRadioBandChannel) obj;
        return band == other.band && (channel == null ? other.channel == null : channel.equals(other.channel));
    }

    @Override
    public int hashCode() {
        return (band == null ? 0 : band.hashCode()) * 31 + (channel == null ? 0 : channel.hashCode());
    }

    @Override
    public String toString() {
        return band + " " + channel;
    }
}
