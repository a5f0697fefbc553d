package com.sellenia.wifi.channel;

/**
 * Channel-number arithmetic of IEEE 802.11: channel numbers count in 5 MHz steps and adjacent
 * 20 MHz channels are 4 numbers apart, so a wide channel's centre number lies between its
 * sub-channels (e.g. 40 MHz on 36+40 has centre 38, 80 MHz on 36..48 has centre 42).
 */
public final class IEEE80211ChannelConfigurationUtil {

    /** Distance in channel numbers between adjacent 20 MHz channels. */
    public static final int SUB_CHANNEL_STEP = 4;

    private IEEE80211ChannelConfigurationUtil() {
    }

    /**
     * Called for each 20 MHz sub-channel number; returning false stops the visit.
     */
    public interface ChannelNumberOper {
        boolean perform(int channelNumber);
    }

    /**
     * Visits the 20 MHz sub-channels of the channel with the given centre number and width, from
     * the lowest up. A 20 MHz channel visits only itself.
     *
     * @return false when the operation stopped the visit early
     */
    public static boolean forEachSubChannel(int centerChannel, ChannelBandwidth bandwidth, ChannelNumberOper oper) {
        int count = bandwidth.getSubChannelCount();
        int first = lowestSubChannel(centerChannel, bandwidth);
        for (int i = 0; i < count; i++) {
            if (!oper.perform(first + i * SUB_CHANNEL_STEP)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The lowest 20 MHz sub-channel number of a channel: 42 at 80 MHz gives 36.
     */
    public static int lowestSubChannel(int centerChannel, ChannelBandwidth bandwidth) {
        return centerChannel - (bandwidth.getSubChannelCount() - 1) * SUB_CHANNEL_STEP / 2;
    }

    public static int highestSubChannel(int centerChannel, ChannelBandwidth bandwidth) {
        return centerChannel + (bandwidth.getSubChannelCount() - 1) * SUB_CHANNEL_STEP / 2;
    }

    /**
     * Centre frequency in MHz of a channel number: 2407 + 5n for 2.4 GHz channels 1..13, 2484 for
     * channel 14 and 5000 + 5n for 5 GHz channels; -1 for numbers no band defines.
     */
    public static int channelToFrequencyMHz(int channelNumber) {
        if (channelNumber >= 1 && channelNumber <= 13) {
            return 2407 + 5 * channelNumber;
        }
        if (channelNumber == 14) {
            return 2484;
        }
        if (channelNumber >= 32 && channelNumber <= 196) {
            return 5000 + 5 * channelNumber;
        }
        return -1;
    }

    public static boolean is2GHzChannel(int channelNumber) {
        return channelNumber >= 1 && channelNumber <= 14;
    }

    public static boolean is5GHzChannel(int channelNumber) {
        return channelNumber >= 32 && channelNumber <= 196;
    }
}
