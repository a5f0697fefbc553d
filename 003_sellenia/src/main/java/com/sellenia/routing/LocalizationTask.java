package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashMap;

/**
 * Common interface for localization tasks.
 */
public interface LocalizationTask extends SurveyContext, QuantityModel {
    /**
     * Executes the task.
     */
    void execute(DiscreteTopology slotGraph,
        DiscreteTopologyLike signalTopology,
        QuantityService quantityService,
        SignalSourceService modelService, ModelServiceInfo modelServiceInfo,
        SingleTaskProgressListener progressListener,
        EdgeDataSource edgeProfiler,
        CoordinateSystemManager coordinateSystemManager,
        AntennaGainService antennaGainCalculator,
        NextGenerationRadioChannelInfoProvider iChannelProvider,
        HashMap associationByDiscreteMapId, RandomTable random);
}
