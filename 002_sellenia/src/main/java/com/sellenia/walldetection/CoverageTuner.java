/*
 * Contract for a step that adjusts the per-area coverage estimates of one planning context. A
 * factor and the neighborhood dependencies are set before tune, and metrics are optional;
 * SparseBandCoverageTuner is the implementation shown here.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.environment.PlanningAreas;
import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.Map;
import java.util.Optional;

/**
 * Coverage estimate adjustment component
 */
public interface CoverageTuner {

    void setSparseBandFactor(double factor);

    void setMetrics(Optional<ComponentMetrics> metrics);

    /**
     * Must be called before tune, because the implementation shown rejects tuning without planning
     * areas and a neighborhood model.
     */
    void configure(
            PlanningAreas planningAreas,
            NeighborLookup neighborhoodModel,
            CapacityRules radioEnvironment,
            CoordinateSystemManager coordinateSystem
    );

    Map<PlanningAreaComposite, CoverageRequirementEstimate> tune(
            long contextId,
            Map<PlanningAreaComposite, CoverageRequirementEstimate> estimates
    ) throws PlanningException;
    
}
