/*
 * Registers buildings and their floors with the ESX model service and links floors to maps.
 * mapBuildings walks the building repository, adding each building and then its floors, and
 * records each real floor under its derived id in the floor id manager. After that, each map that
 * no floor refers to gets a synthetic building with a single floor, so the map is still placed in
 * the model. Floor ids are derived from the building id and the floor's position in the building's
 * floor iterator.
 */
package com.sellenia.sitesurvey.project.modelservice;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.modelservice.FloorMapAssociation;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.model.building.Floor;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;
import com.sellenia.survey.model.map.NullMap;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.UnknownLength;

import java.util.Iterator;
import java.util.Set;

public class BuildingMapper {

    private final BuildingRepository buildingRepository;
    private final EsxModelService modelService;
    /**
     * Filled by mapFloors with each real floor under its derived id; the synthetic floors made for
     * unreferenced maps are not added.
     */
    private final IdManager<Floor> floorIdManager;
    private final MapRepository mapRepository;

    public BuildingMapper(BuildingRepository buildingRepository,
                    MapRepository mapRepository,
                    EsxModelService modelService,
                    IdManager<Floor> floorIdManager) {
        this.buildingRepository = buildingRepository;
        this.mapRepository = mapRepository;
        this.modelService = modelService;
        this.floorIdManager = floorIdManager;
    }

    public void mapBuildings() {
        Iterator<Building> allBuildings = buildingRepository.findAll();
        while(allBuildings.hasNext()) {
            Building building = allBuildings.next();
            modelService.addBuilding(createBuilding(building));
            mapFloors(building);
        }
        // Runs only after all real buildings are added, so the synthetic buildings can take ids
        // above the highest real one.
        putMapsWithoutFloorsIntoDummyBuildings();
    }

    private void putMapsWithoutFloorsIntoDummyBuildings() {
        // Each unreferenced map takes the next id in turn. For example, with real buildings 2 and
        // 7, the first such map goes into building 8 and the next into 9.
        long buildingId = nextAvailableBuildingId();
        Iterator<Map> mapIter = mapsWithoutFloors();
        while(mapIter.hasNext()){
            Map map = mapIter.next();
            modelService.addBuilding(new com.sellenia.modelservice.Building(buildingId,
                    "Anonymous Building"));
            // Index 0 gives floor id buildingId * 10000, and this floor is numbered 1 at altitude
            // 0.0.
            long floorId = constructFloorId(buildingId, 0);
            modelService.addFloor(new com.sellenia.modelservice.Floor(floorId,
                    buildingId, 1, 0.0));
            modelService.addFloorMapAssociations(new FloorMapAssociation(
                    floorId,
                    map.getId().toLong()));
            buildingId++;
        }
    }

    /**
     * Returns one more than the largest building id, or 0 when the repository has no buildings.
     */
    private long nextAvailableBuildingId() {
        long id = 0;
        Iterator<Building> iter = buildingRepository.findAll();
        while(iter.hasNext()) {
            Building building = iter.next();
            if(building.getId().toLong() >= id) {
                id = building.getId().toLong() + 1;
            }
        }
        return id;
    }

    /**
     * Starts from every map in the repository and removes each map referenced by any floor of any
     * building, leaving only unreferenced maps. The removal relies on the maps' equality.
     */
    private Iterator<Map> mapsWithoutFloors() {
        Set<Map> maps = CollectionUtils.hashSetFrom(mapRepository.findAll());
        Iterator<Building> buildingIter = buildingRepository.findAll();
        while(buildingIter.hasNext()) {
            Building building = buildingIter.next();
            Iterator<Floor> floorIter = building.getFloors();
            while(floorIter.hasNext()) {
                Floor floor = floorIter.next();
                maps.remove(floor.getMap());
            }
        }
        return maps.iterator();
    }

    private void mapFloors(Building building) {
        Iterator<Floor> floors = building.getFloors();
        int floorIndex = 0;
        while(floors.hasNext()) {
            Floor floor = floors.next();
            // Floor numbers are one-based while the index is zero-based. For example, the third
            // floor of building 5 has index 2, id 50002 and number 3.
            long floorId = constructFloorId(building.getId().toLong(), floorIndex);
            double altitude = building.getAltitudeForFloor(floor).toMetres();
            floorIdManager.put(floorId, floor);
            int floorNumber = floorIndex + 1;
            modelService.addFloor(createFloor(building, floor, floorId, altitude, floorNumber));

            Map m = floor.getMap();
            // Floors without a real map still get a floor entry but no floor-map association.
            if(!(m instanceof NullMap)) {
                modelService.addFloorMapAssociations(new FloorMapAssociation(floorId,m.getId().toLong()));
            }
            floorIndex++;
        }
    }

    private com.sellenia.modelservice.Building createBuilding(Building building) {
        return new com.sellenia.modelservice.Building(building.getId().toLong(),
                building.getName());
    }

    private com.sellenia.modelservice.Floor createFloor(Building building, Floor floor, long floorId, double altitude, int floorNumber) {
        return new com.sellenia.modelservice.Floor(floorId,
                building.getId().toLong(),
                floorNumber,
                altitude,
                getHeight(floor),
                floor.getFloorAttenuation().todBPerMeter(),
                floor.getFloorThickness().toMetres());
    }

    private double getHeight(Floor floor) {
        Length height = floor.getHeight();
        if( height instanceof UnknownLength) {
            // An unknown height is passed on as NaN rather than as a number of metres.
            return Double.NaN;
        }
        return height.toMetres();
    }

    private long constructFloorId(long buildingId, int floorIndex) {
        // Ids stay distinct across buildings only while a building has fewer than 10000 floors.
        return buildingId * 10000L + floorIndex;
    }
}
