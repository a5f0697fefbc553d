package com.sellenia.planning.api;

import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.Map;

/**
 * The outcome of a planning run.
 */
public interface PlanSummary {

    /**
     * The summary of a run that did not take place.
     */
    PlanSummary NONE = new PlanSummary() {
        @Override
        public int getNumberOfCompositeAps() {
            return 0;
        }

        @Override
        public double getTotalApDeploymentAreaM2() {
            return 0d;
        }

        @Override
        public void merge(PlanSummary other) {
        }

        @Override
        public boolean wereRequirementsFulfilled() {
            return false;
        }

        @Override
        public Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas() {
            return Collections.emptyMap();
        }

        @Override
        public String toString() {
            return "PlanSummary: none";
        }
    };

    int getNumberOfCompositeAps();

    double getTotalApDeploymentAreaM2();

    void merge(PlanSummary other);

    boolean wereRequirementsFulfilled();

    /**
     * @return by (map id, band): the areas whose requirement was not met
     */
    Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas();
}
