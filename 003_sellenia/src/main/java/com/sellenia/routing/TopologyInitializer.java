package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

/**
 * Estimator plugin: turns the particle samples of one tracking step into slot observations of
 * the map point estimator. Each plugin handles one kind of particle (rail or zone).
 */
public interface TopologyInitializer {

    /** Binds the plugin to the positioning model and its discrete topology. */
    void init(DiscreteTopologyLike zoneCollection, DiscreteTopology topology);

    /** Adds an observation to the estimator for each sample of the plugin's kind. */
    void collectZoneSamples(WeightedSnapshot weightedSnapshot, MapPointEstimator estimator);
}
