/*
 * Holds the outcome of one planning run: the deployment area read from a target environment, a
 * composite AP count, and whether requirements failed together with the failed areas. Each value
 * comes in through its own setter or loader and is read back through the PlanSummary getters;
 * toString reports only area and count.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.PlanSummary;
import com.sellenia.planning.api.environment.TargetEnvironment;
import com.sellenia.planning.api.model.AreaPlanningRequirementFulfillmentInfo;
import com.sellenia.util.collections.DiverseObjectPair;
import com.sellenia.wifi.FrequencyBand;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PlanSummaryImpl implements PlanSummary {

  private double totalPlanningArea;
  private int compositeApCount;
  private boolean requirementsFailed;
  private Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> failedRequirements;

  public void loadFromEnvironment(TargetEnvironment environment) {
    // Copies the total deployment area in square metres at call time, so later changes to the
    // environment are not reflected.
    totalPlanningArea = environment.getPlanningAreas().getApDeploymentAreas().getTotalAreaM2();
  }

  public int getNumberOfCompositeAps() {
    return compositeApCount;
  }

  public double getTotalApDeploymentAreaM2() {
    return totalPlanningArea;
  }

  public void setCompositeApCount(int count) {
    this.compositeApCount = count;
  }

  public void merge(PlanSummary other) {}
  
  @Override
  public String toString() {
    return "PlanSummary: totalPlanningAreaM2:"+ totalPlanningArea +" APCount:"+ compositeApCount;
  }

  public boolean wereRequirementsFulfilled() {
    // The field records failure, so it is negated; before setRequirementResults it is false and
    // this returns true.
    return !requirementsFailed;
  }

  public Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> getFailedRequirementsInAreas() {
    // Copies the stored map before wrapping it, so later changes to the map given to
    // setRequirementResults do not show through.
    return Collections.unmodifiableMap( new HashMap<>( failedRequirements ));
  }

  public void setRequirementResults(boolean requirementsFailed, Map<DiverseObjectPair<Long, FrequencyBand>, AreaPlanningRequirementFulfillmentInfo> failedRequirements) {
    this.requirementsFailed = requirementsFailed;
    this.failedRequirements = failedRequirements;
  }
}
