package com.sellenia.wifi.channel;

import com.sellenia.survey.physics.Frequency;

/**
 * An IEEE 802.11 channel of any width: its primary 20 MHz channel number, its centre channel
 * number and its bandwidth. A 20 MHz channel has the same primary and centre number.
 */
public class Channel implements Comparable<Channel> {

    private final int primaryChannel;
    private final int centerChannel;
    private final ChannelBandwidth bandwidth;

    private Channel(int primaryChannel, int centerChannel, ChannelBandwidth bandwidth) {
        this.primaryChannel = primaryChannel;
        this.centerChannel = centerChannel;
        this.bandwidth = bandwidth;
    }

    /**
     * The 20 MHz channel with the given number.
     */
    public static Channel fromNumber(int number) {
        return new Channel(number, number, ChannelBandwidth.BW_20);
    }

    /**
     * A channel of the given width around centerChannel, whose primary 20 MHz channel is
     * primaryChannel.
     */
    public static Channel wide(int primaryChannel, int centerChannel, ChannelBandwidth bandwidth) {
        return new Channel(primaryChannel, centerChannel, bandwidth);
    }

    public int getPrimaryChannel() {
        return primaryChannel;
    }

    public ChannelBandwidth getBandwidth() {
        return bandwidth;
    }

    /**
     * Known when every sub-channel is a channel of one band and the primary is one of them.
     */
    public boolean isKnown() {
        if (bandwidth == null) {
            return false;
        }
        int low = IEEE80211ChannelConfigurationUtil.lowestSubChannel(centerChannel, bandwidth);
        int high = IEEE80211ChannelConfigurationUtil.highestSubChannel(centerChannel, bandwidth);
        boolean twoGhz = IEEE80211ChannelConfigurationUtil.is2GHzChannel(low) && IEEE80211ChannelConfigurationUtil.is2GHzChannel(high);
        boolean fiveGhz = IEEE80211ChannelConfigurationUtil.is5GHzChannel(low) && IEEE80211ChannelConfigurationUtil.is5GHzChannel(high);
        if (!twoGhz && !fiveGhz) {
            return false;
        }
        return primaryChannel >= low && primaryChannel <= high
            && (primaryChannel - low) % IEEE80211ChannelConfigurationUtil.SUB_CHANNEL_STEP == 0;
    }

    public boolean is2GHz() {
        return isKnown() && IEEE80211ChannelConfigurationUtil.is2GHzChannel(primaryChannel);
    }

    public boolean is5GHz() {
        return isKnown() && IEEE80211ChannelConfigurationUtil.is5GHzChannel(primaryChannel);
    }

    public int getPrimaryFrequencyMHz() {
        return IEEE80211ChannelConfigurationUtil.channelToFrequencyMHz(primaryChannel);
    }

    public int getCenterFrequencyMHz() {
        return IEEE80211ChannelConfigurationUtil.channelToFrequencyMHz(centerChannel);
    }

    /**
     * Centre frequency of the primary 20 MHz channel; NaN hertz for an unknown channel.
     */
    public Frequency getPrimaryFrequency() {
        int mhz = getPrimaryFrequencyMHz();
        return Frequency.megaHertz(mhz < 0 ? Double.NaN : mhz);
    }

    /**
     * Lowest and highest frequency in MHz the channel occupies.
     */
    public int getLowerEdgeMHz() {
        return getCenterFrequencyMHz() - bandwidth.getBandwidthMHz() / 2;
    }

    public int getUpperEdgeMHz() {
        return getCenterFrequencyMHz() + bandwidth.getBandwidthMHz() / 2;
    }

    /**
     * Orders by centre, then width, then primary.
     */
    public int compareTo(Channel other) {
        int c = Integer.compare(centerChannel, other.centerChannel);
        if (c != 0) return c;
        c = bandwidth.compareTo(other.bandwidth);
        if (c != 0) return c;
        return Integer.compare(primaryChannel, other.primaryChannel);
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Channel)) return false;
        Channel other = (Channel) obj;
        return primaryChannel == other.primaryChannel && centerChannel == other.centerChannel
            && bandwidth == other.bandwidth;
    }

    @Override
    public int hashCode() {
        return (primaryChannel * 31 + centerChannel) * 31 + (bandwidth == null ? 0 : bandwidth.hashCode());
    }

    @Override
    public String toString() {
        if (bandwidth == ChannelBandwidth.BW_20) {
            return Integer.toString(primaryChannel);
        }
        return primaryChannel + "(" + centerChannel + ", " + bandwidth + ")";
    }
}
