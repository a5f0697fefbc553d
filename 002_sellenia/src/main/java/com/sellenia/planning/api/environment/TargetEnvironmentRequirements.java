package com.sellenia.planning.api.environment;

/**
 * What a planning algorithm needs from the target environment.
 */
public interface TargetEnvironmentRequirements {

    /**
     * @return true when the algorithm can take walls into account
     */
    boolean supportsWalls();

    /**
     * @return true when the algorithm uses the walls in its current configuration
     */
    boolean usesWalls();

    /**
     * @return true when a floor may hold more than one planning area
     */
    boolean supportsMultiplePlanningAreasPerFloor();
}
