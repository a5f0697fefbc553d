package com.sellenia.planning.api.environment;

import org.apache.log4j.Logger;

/**
 * The typical dimensions (metres) of the access point deployment areas of each floor.
 */
public interface ApDeploymentAreaDimensions {

    /**
     * @return NaN when the floor has no deployment area
     */
    double getTotalAreaMinDimensionX(long mapId);

    /**
     * @return NaN when the floor has no deployment area
     */
    double getTotalAreaMinDimensionY(long mapId);

    void writeToLog(Logger logger);
}
