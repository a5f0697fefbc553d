package com.sellenia.routing;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.progress.SingleTaskProgressListener;

import java.util.HashMap;

/**
 * Declares one estimation step and a factory for a LocationResult. estimate receives every input
 * it works on as a parameter, together with a HashMap named results. The interface declares no
 * fields, so implementations decide what goes into that map.
 */
public interface LocationEstimator {

    public void estimate(
        RandomTable resultFiles,
        ModelServiceInfo info,
        QuantitySource albums,
        DiscreteTopology topology,
        DiscreteTopologyLike zones,
        SingleTaskProgressListener progress,
        EdgeDataSource edgeDataSource,
        CoordinateSystemManager coordinateManager,
        NextGenerationRadioChannelInfoProvider channelInfoProvider,
        HashMap results
    );

    public LocationResult createResult();
}
