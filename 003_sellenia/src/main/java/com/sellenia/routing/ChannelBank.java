package com.sellenia.routing;

/**
 * Holds one {@link SlotRangeTracker} per channel.
 */
public class ChannelBank {
    /**
     * Indexed by channel number, so every channel argument below must lie in 0..channelCount-1.
     */
    private SlotRangeTracker[] banks;

    /**
     * Creates the bank with the requested number of channels, each backed by a
     * {@link SlotRangeTracker} instance.
     */
    public ChannelBank(int channelCount) {
        this.banks = new SlotRangeTracker[channelCount];
        for (int i = 0; i < this.banks.length; i++) {
            this.banks[i] = new SlotRangeTracker();
        }
    }

    /**
     * Adds a horizontal range to the specified channel.
     */
    public void applyUpdate(int channel, int first, int second,
            int third) {
        this.banks[channel].addHorizontalRange(first, second,
                third);
    }

    /**
     * Adds ranges given by five values to the specified channel.
     */
    public void applyFullUpdate(int channel, int first,
            int second, int third, int fourth,
            int fifth) {
        this.banks[channel].addDiagonalRanges(first, second,
                third, fourth, fifth);
    }

    /**
     * Computes and then resets every channel.
     */
    public void advanceAll() {
        // Each tracker computes before it is reset, so the results come from the ranges added
        // since the previous call.
        for (int i = 0; i < this.banks.length; i++) {
            this.banks[i].compute();
            this.banks[i].reset();
        }
    }

    /**
     * Reads the stored horizontal result and triggers no computation.
     */
    public SegmentPairValidator getPrimary(int channel) {
        return this.banks[channel].getHorizontalResult();
    }

    public SegmentPairValidator getSecondary(int channel) {
        return this.banks[channel].getVerticalResult();
    }

    /** The second ranges of applyFullUpdate (y ranges of zone slots). */
    public SegmentPairValidator getTertiary(int channel) {
        return this.banks[channel].getDiagonalResult();
    }
}
