/*
 * Enum of inclusive channel number ranges, with UNKNOWN matching channel 0 only.
 */
package com.sellenia.coverage;

enum WifiChannelRange {
    TWO_POINT_FOUR (1, 14),
    FIVE (26, 165),
    UNKNOWN (0, 0);

    private final int minChannel;
    private final int maxChannel;

    WifiChannelRange(int minChannel, int maxChannel) {
        this.minChannel = minChannel;
        this.maxChannel = maxChannel;
    }

    /**
     * Both bounds are inclusive: 14 matches TWO_POINT_FOUR and 165 matches FIVE.
     */
    public boolean containsChannel(int channel) {
        return channel >= minChannel && channel <= maxChannel;
    }
}
