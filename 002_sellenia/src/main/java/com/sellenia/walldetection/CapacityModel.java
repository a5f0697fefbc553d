/*
 * Contract for Wi-Fi capacity models: apply receives operating-mode info, a capacity requirement
 * set and a propagation provider, and computeCapacity returns a double for a planning area, given
 * a requirement divider and 802.11 MAC parameters.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;

/**
 * Base interface for implementations of various wifi capacity models.
 */
public interface CapacityModel {

    void apply(
            PlanningOperatingModeInfo operatingModeInfo,
            CapacityRequirementSet capacityRequirementSet,
            PropagationProvider propagationProvider);

    double computeCapacity(
            PlanningAreaComposite planningArea,
            CapacityRequirementDivider requirementDivider,
            IEEE80211MacParameters macParameters);
}
