package com.sellenia.plugins.radio;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A channel number together with the name of its band, such as 6 in "802.11g".
 */
public class RadioChannel {

    private static final Pattern BAND = Pattern.compile("(?i)(?:ieee\\s*)?802\\.11\\s*[a-z]*");
    private static final Pattern NUMBER = Pattern.compile("\\d+");

    private final int channel;
    private final String band;

    public RadioChannel(int channel, String band) {
        this.channel = channel;
        this.band = band;
    }

    /**
     * Reads a channel written with its band, in either order, such as "802.11g 6", "6 (802.11g)"
     * or "6/802.11g"; a plain number gives an empty band name.
     *
     * @throws IllegalArgumentException if the text holds no channel number.
     */
    public static RadioChannel parse(String text) {
        String band = "";
        String rest = text;
        Matcher bandMatcher = BAND.matcher(text);
        if (bandMatcher.find()) {
            band = bandMatcher.group().trim();
            rest = text.substring(0, bandMatcher.start()) + " " + text.substring(bandMatcher.end());
        }
        Matcher number = NUMBER.matcher(rest);
        if (!number.find()) {
            throw new IllegalArgumentException("No channel number in '" + text + "'");
        }
        return new RadioChannel(Integer.parseInt(number.group()), band);
    }

    public int getChannel() {
        return channel;
    }

    public String getBand() {
        return band;
    }

    public boolean equals(Object other) {
        return other instanceof RadioChannel && ((RadioChannel) other).channel == channel
            && ((RadioChannel) other).band.equals(band);
    }

    public int hashCode() {
        return band.hashCode() * 31 + channel;
    }

    public String toString() {
        return band.length() == 0 ? Integer.toString(channel) : band + " " + channel;
    }
}
