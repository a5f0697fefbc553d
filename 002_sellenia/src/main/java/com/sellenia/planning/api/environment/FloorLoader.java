package com.sellenia.planning.api.environment;

import com.sellenia.modelservice.Building;
import com.sellenia.modelservice.DomainToModelIdMapper;
import com.sellenia.modelservice.EnvironmentStructureService;
import com.sellenia.modelservice.Floor;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Gives the planner the buildings and floors of the model, in the order they are planned, and
 * the model services of the floors.
 */
public interface FloorLoader {

    Set<Building> getBuildings();

    Set<Long> getBuildingIDs();

    /**
     * @return the floors of a building, from the lowest up
     */
    List<Floor> getFloorsInOrder(long buildingId);

    /**
     * Visits the floors of a building from the lowest up while the visitor returns true.
     */
    void forEachFloorInOrder(long buildingId, Predicate<Floor> visitor);

    Floor getFloorById(long floorId);

    /**
     * @return the n-th floor over all buildings, in building order
     */
    Floor getNthFloor(int n);

    /**
     * @return the name of the map of a floor, used as the key of per-map settings
     */
    String getMapNameForFloor(long floorId);

    CoordinateSystemManager getCoordinateSystemManager();

    DomainToModelIdMapper getDomainToModelIdMapper();

    EnvironmentStructureService getEnvironmentStructureService();

    ModelServiceInfo getModelServiceInfo();
}
