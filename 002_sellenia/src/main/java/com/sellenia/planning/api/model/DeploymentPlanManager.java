package com.sellenia.planning.api.model;

import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.planning.api.AutoplannerRequiredModules;

/**
 * Creates the id managers and plan builders of planning runs (role "DeploymentPlanManager").
 */
public interface DeploymentPlanManager {

    APIdManager createFrom(SignalSourceService signalSourceService);

    APIdManager createFrom(AutoplannerRequiredModules autoplannerRequiredModules);

    DeploymentPlanBuilder createBuilder();
}
