package com.sellenia.walldetection;

import java.util.Optional;

/**
 * Context holder for requirement estimates.
 */
public interface EstimateWorkspace {
    
    /**
     * @return  Retrieves coverage estimates for the input areas
     */
    Optional<CoverageRequirementEstimate> getCoverageEstimates();
    
    /**
     * @return  Retrieves capacity estimates for the input areas
     */
    Optional<CapacityRequirementEstimate> getCapacityEstimates();
    
}
