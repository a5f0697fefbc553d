/*
 * Extends PlanningManager so one object gives planning code its requirement and environment
 * managers, settings, scale factor and a status that may be absent.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.EnvironmentManager;
import com.sellenia.planning.api.requirements.RequirementsManager;
import com.sellenia.planning.api.system.PlanningManager;

import java.util.Optional;

public interface PlanningContext extends PlanningManager {

    RequirementsManager getRequirementsManager();

    EnvironmentManager getEnvironmentManager();

    /**
     * The Optional may be empty, so callers must handle a missing ReuseLimitModel.
     */
    Optional<ReuseLimitModel> getStatus();

    AutoplannerModules getSettings();

    float getScaleFactor();
}
