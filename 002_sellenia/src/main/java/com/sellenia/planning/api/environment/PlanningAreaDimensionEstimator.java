package com.sellenia.planning.api.environment;

import com.sellenia.util.text.PrintStreamPool;

/**
 * Estimates the {@link ApDeploymentAreaDimensions} of the floors (role "PlanningAreaDimensionEstimator").
 */
public interface PlanningAreaDimensionEstimator {

    void setDebug(PrintStreamPool printStreamPool);

    void initialize(FloorLoader floorLoader, ApDeploymentAreas apDeploymentAreas);

    ApDeploymentAreaDimensions estimatePlanningAreaDimensions();
}
