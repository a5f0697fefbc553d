/*
 * Fluent contract for turning one band's radio positions into a FloorDeploymentPlan: begin, then
 * withBand, then build.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.model.DeploymentPlan;
import com.sellenia.wifi.FrequencyBand;

/**
 * Lightweight radio placement geometry constructor.
 */
public interface PlacementBuilder {
    
    PlacementBuilder begin(long planId, 
        PlanningOperatingModeInfo radioSettings,
        DeploymentPlan deploymentPlan);
    
    PlacementBuilder withBand(FrequencyBand band, BandRadios radios);
    
    FloorDeploymentPlan build();
    
}
