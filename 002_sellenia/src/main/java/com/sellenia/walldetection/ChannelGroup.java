/*
 * Holds the channels of one band that share a center frequency, and exposes their primary channel
 * frequencies in MHz as an IntList in the order given by the constructor's list.
 */
package com.sellenia.walldetection;

import com.sellenia.shared.collections.ArrayIntList;
import com.sellenia.shared.collections.IntList;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

import java.util.List;

/**
 * Represents a group of available WLAN channels belonging to the same frequency band and operating mode.
*/
public class ChannelGroup implements IntList {

    private FrequencyBand band;
    int centerFrequencyMHz;
    private List<NextGenerationRadioChannel> channels;

    ChannelGroup(FrequencyBand band, int centerFrequencyMHz, List<NextGenerationRadioChannel> channels) {
        this.band = band;
        this.centerFrequencyMHz = centerFrequencyMHz;
        this.channels = channels;
    }

    @Override
    public int get(int index) {
        return channels.get(index).getPrimaryChannelMHz();
    }

    @Override
    public int size() {
        return channels.size();
    }

    public NextGenerationRadioChannel getChannel(int index) {
        return channels.get(index);
    }

    /**
     * Returns the first index whose primary frequency the given channel overlaps according to
     * overlapsWithFrequencyMHz, or -1 when none does or the group is empty.
     */
    public int findOverlappingIndex(NextGenerationRadioChannel channel) {
        int count = this.size();
        for (int i = 0; i < count; i++) {
            if (channel.overlapsWithFrequencyMHz(this.get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        return ArrayIntList.toString(this);
    }
}
