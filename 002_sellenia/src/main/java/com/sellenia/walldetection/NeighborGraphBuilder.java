/*
 * Fluent setup for building a NeighborLookup: each setter returns the builder, and build is called
 * last.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.util.text.PrintStreamPool;

import java.util.Optional;

public interface NeighborGraphBuilder {
    /**
     * AreaNeighborGraphBuilder requires all three values to be finite and positive.
     */
    NeighborGraphBuilder setDistances(double maxNeighborDistanceM, double samplePointDistanceM, double neighborPointDeltaM);
    NeighborGraphBuilder setPlanningAreas(PlanningAreas areas);
    NeighborGraphBuilder setMetrics(Optional<ComponentMetrics> metrics);
    NeighborGraphBuilder setPrintStreamPool(Optional<PrintStreamPool> printStreamPool);
    NeighborLookup build() throws PlanningException;
}
