package com.sellenia.walldetection;

/**
 * Two radios (by node index) whose channel centres must be at least {@link #channel} MHz apart.
 */
public class ChannelConstraint {

    public final int from;
    public final int to;
    /** Minimum centre frequency separation, in MHz. */
    public final int channel;

    public ChannelConstraint(int from, int to, int minimumCenterSeparationMHz) {
        this.from = from;
        this.to = to;
        this.channel = minimumCenterSeparationMHz;
    }

    @Override
    public String toString() {
        return "ChannelConstraint " + from + "-" + to + " >=" + channel + "MHz";
    }
}
