package com.sellenia.planning.api.environment;

import com.sellenia.planning.api.system.PlanningException;
import com.sellenia.planning.api.system.PlanningOperation;
import com.sellenia.visualization.WlanAdapterInfo;

import java.util.Optional;

import org.apache.log4j.Logger;

/**
 * Where and for whom the network is planned: the planning areas, their dimensions, the
 * receiver (client adapter and height) and the height of the planned access points.
 */
public interface TargetEnvironment {

    PlanningAreas getPlanningAreas();

    ApDeploymentAreaDimensions getDeploymentAreaDimensions();

    WlanAdapterInfo getReceiverAdapter();

    double getReceiverHeight();

    Optional<Double> getPlannedApHeight();

    /**
     * @throws PlanningException when an area or setting the operation needs is missing
     */
    void validate(FloorLoader floorLoader, PlanningOperation operation) throws PlanningException;

    void writeToLog(Logger log);
}
