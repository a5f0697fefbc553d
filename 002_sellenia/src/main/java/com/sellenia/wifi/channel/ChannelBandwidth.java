package com.sellenia.wifi.channel;

/**
 * The width of an IEEE 802.11 channel: 20 MHz, or 40/80/160 MHz made of adjacent 20 MHz
 * sub-channels.
 */
public enum ChannelBandwidth {
    BW_20(20), BW_40(40), BW_80(80), BW_160(160);

    private final int bandwidthMHz;

    ChannelBandwidth(int bandwidthMHz) {
        this.bandwidthMHz = bandwidthMHz;
    }

    public int getBandwidthMHz() {
        return bandwidthMHz;
    }

    /**
     * How many 20 MHz sub-channels the width spans: 1, 2, 4 or 8.
     */
    public int getSubChannelCount() {
        return bandwidthMHz / 20;
    }

    /**
     * The narrower of the two; a null argument gives the other one.
     */
    public static ChannelBandwidth getLower(ChannelBandwidth a, ChannelBandwidth b) {
        if (a == null) return b;
        if (b == null) return a;
        return a.bandwidthMHz <= b.bandwidthMHz ? a : b;
    }

    @Override
    public String toString() {
        return bandwidthMHz + " MHz";
    }
}
