/*
 * Manages buildings, their ordered floors and the maps assigned to those floors, plus the building
 * selection. It reports a ThreeDeeStatus telling whether a floor or building has the maps, scales
 * and alignment needed for 3D use.
 */
package com.sellenia.sitesurvey.service.building;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.model.building.FloorType;
import com.sellenia.survey.model.map.Map;

import java.util.List;

public interface BuildingService {

    Floor newFloor();

    Floor newFloor(Building building);

    Floor newFloorAbove(Floor bottomFloor);

    Floor newFloorBelow(Floor topFloor);

    /**
     * In DefaultBuildingService the index must lie between 0 and the building's floor count
     * inclusive, or IllegalArgumentException is thrown.
     */
    Floor newFloor(Building building, int buildingIndex);

    void removeSelectionsForMap(Map map);

    void selectMapForFloor(Map map, Floor floorForMap);

    void deselectMapForFloor(Floor floorForMap);

    List<Map> getMapsAvailableForFloors();

    ThreeDeeStatus getFloorStatus(Floor floor);

    /** The update listener is invoked if the state of any building or floor changes,
     * and when the three dee status of a building changes. */
    void addUpdateListener(UpdateListener listener);

    List<FloorType> getAllFloorTypes();

    void removeFloor(Floor floor);

    /**
     * DefaultBuildingService returns the first floor showing the map, or null when no floor does.
     */
    Floor getFloor(Map map);

    ThreeDeeStatus getThreeDeeStatus();

    ThreeDeeStatus getThreeDeeStatus(Building building);

    BuildingSelection getBuildingSelection();

    Building newBuilding();

    void removeBuilding(Building building);

    List<Map> getAllMapsOutsideBuildings();

    void newFloorsWithMaps(List<Map> mapsToTurnIntoFloors);

}
