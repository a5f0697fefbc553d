package com.sellenia.planning.api.requirements;

import com.sellenia.wifi.FrequencyBand;

import java.util.UUID;

/**
 * Gives the requirements of the coverage areas.
 */
public interface CoverageRequirementProvider {

    /**
     * @param requirementType the type name of the requirement, e.g. "TwoLevelSignalPlanningRequirement"
     * @return the requirement of that type for the area and band, {@link PlanningRequirement#NONE}
     *         when there is none
     */
    PlanningRequirement getRequirementsForCoverageAreaInBand(String requirementType, UUID coverageAreaId,
            FrequencyBand band);
}
