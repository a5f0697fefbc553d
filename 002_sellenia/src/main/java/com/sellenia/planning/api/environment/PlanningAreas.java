package com.sellenia.planning.api.environment;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

/**
 * All planning areas of a run, with the deployment, client and target areas of the floors.
 */
public interface PlanningAreas {

    ApDeploymentAreas getApDeploymentAreas();

    ClientAreas getClientAreas();

    TargetPlanningAreas getTargetPlanningAreas();

    PlanningAreaComposite getArea(int planningAreaId);

    /**
     * @return the planning areas of a floor (map id); empty when it has none
     */
    List<PlanningAreaComposite> getAreas(long mapId);

    Set<Long> getMapIds();

    Set<Integer> getPlanningAreaIds();

    boolean hasMultipleAreaInFloor(long mapId);

    /**
     * @return the context (model) id of each planning area id
     */
    Map<Integer, Long> getPlanningAreaId2ContextIdMap();

    void writeToLog(Logger log);
}
