package com.sellenia.planning.api.environment;

import com.sellenia.planning.api.propagation.PropagationManager;

/**
 * The environment of a planning run: the floors, the target environment (areas, receiver) and
 * the radio propagation.
 */
public interface EnvironmentManager {

    FloorLoader getFloorLoader();

    TargetEnvironment getTargetEnvironment();

    PropagationManager getPropagationUtils();
}
