/*
 * Enumerates wireless LAN standards, each tied to the ChannelSet it may use, a display name and a
 * short code. Channel lookups and frequency-interval checks go through that channel set, while
 * supportsFrequencyBand and the comparator use fixed switches on the constant. Sets of bands
 * convert to and from comma-separated enum names, and fromString also accepts display names,
 * ignoring case. UNKNOWN is the only constant whose isKnown is false.
 */
package com.sellenia.wifi;

import com.sellenia.survey.physics.FrequencyInterval;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public enum WlanBand {
    A ("802.11a", ChannelSet.A_CHANNELS, "a"),
    B ("802.11b", ChannelSet.BG_CHANNELS, "b"),
    G ("802.11g", ChannelSet.BG_CHANNELS, "g"),
    /**
     * Uses the combined channel set, consistent with supportsFrequencyBand allowing both bands for
     * N.
     */
    N ("802.11n", ChannelSet.ABG_CHANNELS, "n"),
    /**
     * 802.11ac works in the 5 GHz band only.
     */
    AC ("802.11ac", ChannelSet.A_CHANNELS, "ac"),
    /**
     * Empty short code, so getShortStandardName gives just "11" for this constant.
     */
    UNKNOWN ("Unknown", ChannelSet.EMPTY, "");

    private final String bandName;
    private final ChannelSet channelSet;
    private final String shortBandString;

    WlanBand(String bandName, ChannelSet channelSet, String shortBandString) {
        this.bandName = bandName;
        this.channelSet = channelSet;
        this.shortBandString = shortBandString;
     }

    public String getBandName() {
        return this.bandName;
    }

    public ChannelSet channelSet() {
        return this.channelSet;
    }

    /**
     * Throws IllegalArgumentException when the numbered channel is not in this standard's channel
     * set.
     */
    public BandChannel bandChannelByNumber(int channelNumber) {
        Channel channel = Channel.fromNumber(channelNumber);
        if (!this.channelSet.contains(channel)) {
            throw new IllegalArgumentException(this.toString() + " does not support channel number: " + channelNumber); //$NON-NLS-1$
        }
        return new BandChannel(this, channel);
    }

    /**
     * Pairs this standard with each channel of its set, in the set's iteration order.
     */
    public List<BandChannel> bandChannels() {
        Collection<Channel> channels = this.channelSet.channels();
        List<BandChannel> bandChannels = new ArrayList<BandChannel>(channels.size());
        for (Channel each : channels) {
            bandChannels.add(new BandChannel(this, each));
        }
        return bandChannels;
    }

    /**
     * Duplicates collapse; the result is a new mutable HashSet, which is empty when no bands are
     * given.
     */
    public static Set<WlanBand> setFrom(WlanBand... bands) {
        Set<WlanBand> set = new HashSet<WlanBand>();
        for (WlanBand b : bands) {
            set.add(b);
        }
        return set;
    }

    /**
     * Joins enum names, not display names, with bare commas in set iteration order, so {A, N} may
     * give "A,N" or "N,A"; an empty set gives "". setFromString reads this format back.
     */
    public static String toString(Set<WlanBand> bandSet) {
        StringBuilder sb = new StringBuilder();
        for (WlanBand wlanBand : bandSet) {
            if (sb.length() != 0) {
                sb.append(","); //$NON-NLS-1$
            }
            sb.append(wlanBand.name());
        }
        return sb.toString();
    }

    public static Set<WlanBand> setFromString(String bandSetString) {
        // Handled first because splitting an empty string yields one empty name, which fromString
        // would reject; this branch returns an immutable set, while the other branch returns a
        // HashSet.
        if (bandSetString.equals("")) { //$NON-NLS-1$
            return Collections.emptySet();
        }
        // Names are not trimmed, so "A, N" fails on " N"; any unmatched name aborts the whole
        // parse with IllegalArgumentException.
        String[] names = bandSetString.split(","); //$NON-NLS-1$
        Set<WlanBand> result = new HashSet<WlanBand>();
        for (String name : names) {
            result.add(fromString(name));
        }
        return result;
    }

    /**
     * Checks each constant in declaration order against its display name or enum name, ignoring
     * case: "802.11AC" and "ac" both give AC, while the short form "11n" matches nothing and
     * throws.
     */
    public static WlanBand fromString(String bandString) {
        if (isNameForBand(bandString, A)) return A;
        if (isNameForBand(bandString, B)) return B;
        if (isNameForBand(bandString, G)) return G;
        if (isNameForBand(bandString, N)) return N;
        if (isNameForBand(bandString, AC)) return AC;
        if (isNameForBand(bandString, UNKNOWN)) return UNKNOWN;

        throw new IllegalArgumentException("String (" + bandString + ") is not a WlanBand enumeration.");
    }

    private static boolean isNameForBand(String bandString, WlanBand band) {
        return bandString.equalsIgnoreCase(band.bandName) || bandString.equalsIgnoreCase(band.name());
    }

    /**
     * Returns true if the given frequency range (or subrange) is within 
     * this wifi band.
     */
    public boolean includes(FrequencyInterval frequencyInterval) {
        // Spans from the lowest to the highest channel frequency of this standard; both ends of
        // the given interval must lie in that span, and gaps between channels are not excluded.
        FrequencyInterval bandRange = new FrequencyInterval(channelSet.lowest().getFrequency(), channelSet.highest().getFrequency());
        return bandRange.includes(frequencyInterval.low())
            && bandRange.includes(frequencyInterval.high());
    }

    public boolean includes(Channel channel) {
        return channelSet().contains(channel);
    }

    public String getShortBandString() {
        return this.shortBandString;
    }

    @Override
    public String toString() {
        return bandName;
    }

    public boolean isKnown() {
        return this != UNKNOWN;
    }

    /**
     * Whether radios of this standard can work in the given frequency band: a and ac in 5 GHz, b
     * and g in 2.4 GHz, n in both.
     */
    public boolean supportsFrequencyBand(FrequencyBand frequencyBand) {
        switch (this) {
            case A:
            case AC:
                return frequencyBand == FrequencyBand.FIVE;
            case B:
            case G:
                return frequencyBand == FrequencyBand.TWO;
            case N:
                return frequencyBand == FrequencyBand.TWO || frequencyBand == FrequencyBand.FIVE;
            // UNKNOWN reaches this branch and supports no frequency band.
            default:
                return false;
        }
    }

    /**
     * Orders standards by generation, older and slower first: UNKNOWN, b, g, a, n, ac.
     */
    public static Comparator<WlanBand> getComparator() {
        return new Comparator<WlanBand>() {
            public int compare(WlanBand b1, WlanBand b2) {
                // Compares ranks from generation(), so G sorts before A even though A is declared
                // first.
                return Integer.compare(b1.generation(), b2.generation());
            }
        };
    }

    /**
     * Ranks b to ac as 1 to 5; UNKNOWN falls to the default 0 and so sorts first.
     */
    private int generation() {
        switch (this) {
            case B: return 1;
            case G: return 2;
            case A: return 3;
            case N: return 4;
            case AC: return 5;
            default: return 0;
        }
    }

    /**
     * Prefixes the short code, e.g. N gives "11n" and AC gives "11ac".
     */
    public String getShortStandardName() {
        return "11" + shortBandString; //$NON-NLS-1$
    }
}
