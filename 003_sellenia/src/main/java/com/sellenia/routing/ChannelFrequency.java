/*
 * Pairs a radio channel with a frequency under a fixed overlap-model owner; toString ends with a
 * newline so concatenated entries print one per line.
 */
package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannel;

class ChannelFrequency {

    final RadioChannelOverlapModel owner;
    double frequency;
    NextGenerationRadioChannel channel;

    ChannelFrequency(RadioChannelOverlapModel owner, NextGenerationRadioChannel channel, double freq) {
        this.owner = owner;
        this.channel = channel;
        this.frequency = freq;
    }

    @Override
    public String toString() {
        return channel + " frequency=" + frequency + "\n";
    }
}
