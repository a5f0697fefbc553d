/*
 * Mutable holder behind EstimateWorkspace. RequirementEstimator writes the package-visible fields
 * directly, and each getter returns an empty Optional while its field is null.
 */
package com.sellenia.walldetection;

import java.util.Optional;

class EstimateWorkspaceImpl implements EstimateWorkspace {
    
    CoverageRequirementEstimate coverageEstimates = null;
    CapacityRequirementEstimate capacityEstimates = null;
    
    /**
     * Called at the start of every estimate, so values from an earlier area don't carry into the
     * next one.
     */
    public void clear() {
        coverageEstimates = null;
        capacityEstimates = null;
    }
    
    @Override
    public Optional<CoverageRequirementEstimate> getCoverageEstimates() {
        return Optional.ofNullable(coverageEstimates);
    }
    
    @Override
    public Optional<CapacityRequirementEstimate> getCapacityEstimates() {
        return Optional.ofNullable(capacityEstimates);
    }
    
}
