/*
 * Contract for a step that takes the per-area capacity estimates of one planning context and
 * returns adjusted ones; RoundingCapacityTuner is the implementation shown here.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.system.PlanningException;

import java.util.Map;
import java.util.Optional;

/**
 * Capacity estimate adjustment component
 */
public interface CapacityTuner {

    void setMetrics(Optional<ComponentMetrics> metrics);

    Map<PlanningAreaComposite, CapacityRequirementEstimate> tune(
            long contextId,
            Map<PlanningAreaComposite, CapacityRequirementEstimate> estimates
    ) throws PlanningException;
}
