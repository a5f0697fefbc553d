package com.sellenia.math.radio.newtools;

/**
 * Knows the radio channels in use, their centre frequencies and how much two channels interfere.
 */
public interface NextGenerationRadioChannelInfoProvider {

    /** @return every channel known, in channel order. */
    NextGenerationRadioChannel[] getSupportedRadioChannels();

    /** @return the centre frequency of the channel in MHz. */
    double getFrequency(NextGenerationRadioChannel channel);

    /**
     * @return the share of the first channel's signal that falls on the other channel: 1 for the
     *         same channel, 0 for channels that do not overlap.
     */
    double getInterference(NextGenerationRadioChannel channel, NextGenerationRadioChannel other);
}
