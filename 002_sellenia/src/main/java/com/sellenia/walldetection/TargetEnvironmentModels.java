package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.TargetEnvironment;

import java.util.Optional;

/*
 * Target environment that also exposes the models built by the environment analysis.
 */
public interface TargetEnvironmentModels extends TargetEnvironment {

    /**
     * Each of these models is empty when environment analysis did not run or produced nothing.
     */
    Optional<CapacityRules>  getAnalysisModules();

    Optional<AttenuationModelSource> getTopology();

    Optional<AdjustmentOptions> getRfInfoModel();

    Optional<LocationQualityModel> getLocationQualityModel();

    Optional<CoverageSettings> getRfModel();

    Optional<NeighborLookup> getNeighborhoodModel();
}
