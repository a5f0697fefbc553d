package com.sellenia.wifi.channel;

import com.sellenia.wifi.FrequencyBand;

/**
 * A radio channel as planning sees it: primary 20 MHz channel number, centre channel number,
 * frequency band and bandwidth. Two 40 MHz channels centred at 38 differ by their primary (36 or
 * 40).
 */
public class NextGenerationRadioChannel implements Comparable<NextGenerationRadioChannel> {

    public static final NextGenerationRadioChannel UNKNOWN =
        new NextGenerationRadioChannel(0, 0, FrequencyBand.UNKNOWN, ChannelBandwidth.BW_20);

    private final int primaryChannel;
    private final int centerFrequencyChannel;
    private final FrequencyBand frequencyBand;
    private final ChannelBandwidth channelBandwidth;

    public NextGenerationRadioChannel(int primaryChannel, int centerFrequencyChannel, FrequencyBand frequencyBand,
            ChannelBandwidth channelBandwidth) {
        this.primaryChannel = primaryChannel;
        this.centerFrequencyChannel = centerFrequencyChannel;
        this.frequencyBand = frequencyBand;
        this.channelBandwidth = channelBandwidth;
    }

    /**
     * The 20 MHz channel with the given number, in the band the number belongs to.
     */
    public static NextGenerationRadioChannel fromNumber(int channelNumber) {
        FrequencyBand band = IEEE80211ChannelConfigurationUtil.is2GHzChannel(channelNumber) ? FrequencyBand.TWO
            : IEEE80211ChannelConfigurationUtil.is5GHzChannel(channelNumber) ? FrequencyBand.FIVE : FrequencyBand.UNKNOWN;
        return new NextGenerationRadioChannel(channelNumber, channelNumber, band, ChannelBandwidth.BW_20);
    }

    public int getPrimaryChannel() {
        return primaryChannel;
    }

    public int getCenterFrequencyChannel() {
        return centerFrequencyChannel;
    }

    public FrequencyBand getFrequencyBand() {
        return frequencyBand;
    }

    public ChannelBandwidth getChannelBandwidth() {
        return channelBandwidth;
    }

    public int getPrimaryChannelMHz() {
        return IEEE80211ChannelConfigurationUtil.channelToFrequencyMHz(primaryChannel);
    }

    public int getCenterFrequencyMHz() {
        return IEEE80211ChannelConfigurationUtil.channelToFrequencyMHz(centerFrequencyChannel);
    }

    /**
     * True when a 20 MHz channel centred at frequencyMHz shares spectrum with this channel, e.g.
     * 40 MHz centred at 5190 overlaps 5180 and 5200 but not 5220.
     */
    public boolean overlapsWithFrequencyMHz(int frequencyMHz) {
        int halfSpan = (channelBandwidth.getBandwidthMHz() + 20) / 2;
        return Math.abs(frequencyMHz - getCenterFrequencyMHz()) < halfSpan;
    }

    /**
     * The same channel in the width-aware form of Channel.
     */
    public Channel toChannel() {
        return Channel.wide(primaryChannel, centerFrequencyChannel, channelBandwidth);
    }

    public boolean isKnown() {
        return frequencyBand != null && frequencyBand.isKnown() && toChannel().isKnown();
    }

    /**
     * Orders by centre, then width, then primary.
     */
    public int compareTo(NextGenerationRadioChannel other) {
        int c = Integer.compare(centerFrequencyChannel, other.centerFrequencyChannel);
        if (c != 0) return c;
        c = channelBandwidth.compareTo(other.channelBandwidth);
        if (c != 0) return c;
        return Integer.compare(primaryChannel, other.primaryChannel);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NextGenerationRadioChannel)) return false;
        NextGenerationRadioChannel other = (NextGenerationRadioChannel) obj;
        return primaryChannel == other.primaryChannel && centerFrequencyChannel == other.centerFrequencyChannel
            && frequencyBand == other.frequencyBand && channelBandwidth == other.channelBandwidth;
    }

    @Override
    public int hashCode() {
        int h = primaryChannel * 31 + centerFrequencyChannel;
        h = h * 31 + (frequencyBand == null ? 0 : frequencyBand.hashCode());
        return h * 31 + (channelBandwidth == null ? 0 : channelBandwidth.hashCode());
    }

    @Override
    public String toString() {
        if (channelBandwidth == ChannelBandwidth.BW_20) {
            return Integer.toString(primaryChannel);
        }
        return primaryChannel + "(" + centerFrequencyChannel + ", " + channelBandwidth + ")";
    }
}
