package com.sellenia.planning.api;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.modelservice.util.MapModelInfo;

/**
 * The services a planning run needs from the model, built by an {@link AutoplannerModuleInitializer}.
 */
public interface AutoplannerRequiredModules {

    AntennaGainService getAntennaGainService();

    PropagationService getPropagationService();

    NextGenerationRadioChannelInfoProvider getNextGenerationRadioChannelInfoProvider();

    MapModelInfo getMapModelInfo();
}
