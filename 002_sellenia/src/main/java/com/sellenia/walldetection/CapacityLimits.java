/*
 * Contract for trimming per-planning-area capacity estimates to reuse limits. Callers set the
 * metrics and the reuse model first, then call computeLimits, which maps the given estimates to
 * limited ones for the planning document.
 */
package com.sellenia.walldetection;

import com.sellenia.performance.metric.ComponentMetrics;
import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.system.PlanningException;

import java.util.Map;
import java.util.Optional;

public interface CapacityLimits {

    void setMetrics(Optional<ComponentMetrics> metrics);

    void setRequirements(ReuseLimitModel reuseLimits);

    Map<PlanningAreaComposite, CapacityRequirementEstimate> computeLimits(long planningDocumentId, Map<PlanningAreaComposite, CapacityRequirementEstimate> estimates)
            throws PlanningException;
}
