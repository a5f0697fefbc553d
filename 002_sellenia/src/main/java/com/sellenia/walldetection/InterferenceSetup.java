/*
 * Contract for preparing interference handling: it takes a channel info provider, a print stream
 * pool, and the frequency blocks to configure under a frequency policy.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.planning.api.frequency.FrequencyPolicy;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.wifi.FrequencyBlock;

import java.util.Set;

public interface InterferenceSetup {

    void setChannelInfoProvider(NextGenerationRadioChannelInfoProvider channelInfoProvider);

    void setPrintStreamPool(PrintStreamPool printStreamPool);

    void configureFrequencyBlocks(FrequencyPolicy frequencyPolicy, Set<FrequencyBlock> frequencyBlocks);
}
