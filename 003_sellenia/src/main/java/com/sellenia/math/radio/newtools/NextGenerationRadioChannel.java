package com.sellenia.math.radio.newtools;

import com.sellenia.visualization.WLAN_BAND;

/**
 * A WLAN radio channel: a channel number within a band. Channels order by band and then number.
 */
public class NextGenerationRadioChannel implements Comparable<NextGenerationRadioChannel> {

    private final int channel;
    private final WLAN_BAND band;
    private final String bandName;

    /**
     * @param channel the channel number.
     * @param band the band.
     * @param bandName the band's name as configured, such as "802.11g".
     */
    public NextGenerationRadioChannel(int channel, WLAN_BAND band, String bandName) {
        this.channel = channel;
        this.band = band;
        this.bandName = bandName;
    }

    /** @return the band a name such as "802.11g", "g" or "N" denotes; UNKNOWN for others. */
    public static WLAN_BAND mapStringToWlanBand(String name) {
        return WLAN_BAND.fromString(name);
    }

    public int getChannel() {
        return channel;
    }

    public WLAN_BAND getBand() {
        return band;
    }

    public String getBandName() {
        return bandName;
    }

    public int compareTo(NextGenerationRadioChannel other) {
        int c = band.compareTo(other.band);
        return c != 0 ? c : Integer.compare(channel, other.channel);
    }

    public boolean equals(Object other) {
        if (!(other instanceof NextGenerationRadioChannel)) {
            return false;
        }
        NextGenerationRadioChannel that = (NextGenerationRadioChannel) other;
        return channel == that.channel && band == that.band;
    }

    public int hashCode() {
        return band.hashCode() * 31 + channel;
    }

    public String toString() {
        return bandName + " channel " + channel;
    }
}
