package com.sellenia.planning.api.environment;

import com.sellenia.modelservice.ModelService;
import com.sellenia.planning.api.AutoplannerRequiredModules;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.visualization.WlanAdapterInfo;

/**
 * Builds the {@link TargetEnvironment} of a planning run.
 */
public interface TargetEnvironmentBuilder {

    TargetEnvironmentBuilder setReceiverAdapter(WlanAdapterInfo receiverAdapter);

    TargetEnvironmentBuilder setPlanningAreas(PlanningAreas planningAreas);

    TargetEnvironmentBuilder setPlanningAreaDimensions(ApDeploymentAreaDimensions apDeploymentAreaDimensions);

    TargetEnvironmentBuilder setProgressListener(SingleTaskProgressListener progressListener);

    TargetEnvironmentBuilder setPlannedAPHeight(double plannedAPHeight);

    /**
     * Enables the analysis of walls and areas of the model for the environment.
     */
    TargetEnvironmentBuilder configureEnvironmentAnalysis(ModelService modelService,
            AutoplannerRequiredModules requiredModules);

    TargetEnvironment build();
}
