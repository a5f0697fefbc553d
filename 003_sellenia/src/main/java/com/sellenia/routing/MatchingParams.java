/*
 * Package-private bundle that passes a topology, a slot model provider and three tuning numbers
 * around together.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

class MatchingParams {
    DiscreteTopology topology;
    SlotModelProvider mapModel;
    /**
     * The only constructor assigns every field, so these initializer values never outlive
     * construction.
     */
    double smoothing = .2;
    double scale = 1.0;
    int maxSamples = 150;

    public MatchingParams(DiscreteTopology topology, SlotModelProvider mapModel, double smoothing, double scale, int maxSamples) {
        this.topology = topology;
        this.mapModel = mapModel;
        this.smoothing = smoothing;
        this.scale = scale;
        this.maxSamples = maxSamples;
    }

}
