/*
 * Computes sets of maps to treat as active around a given map, using the domain's building
 * repository. The local variant narrows to the neighbouring maps of the map's building within the
 * floor range of the 3D propagation setting. The global variant takes every map of the visible
 * map's building plus every map that belongs to no building.
 */
package com.sellenia.sitesurvey.heatmap.modelservice;

import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.building.Building;
import com.sellenia.sitesurvey.model.building.BuildingRepository;
import com.sellenia.sitesurvey.service.building.ThreeDeeMode;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapRepository;

import java.util.HashSet;
import java.util.Set;

public class MapFiltering {

    public static Set<Map> createLocalActiveMapSet(Map map, SiteSurveyDomain domain, ThreeDeeMode tdm) {
        return createLocalActiveMapSet(map, domain, tdm.getPropagation());
    }

    public static Set<Map> createLocalActiveMapSet(Map map, SiteSurveyDomain domain, ThreeDeeMode.Propagation propagation) {
        return createLocalActiveMapSet(map, domain.getBuildingRepository(), propagation.getFloorRange());
    }

    /**
     * The result is copied into a new HashSet, so callers can modify it without touching the
     * building's collection.
     */
    private static Set<Map> createLocalActiveMapSet(Map map, BuildingRepository buildingRepository, int floorRange) {
        Building building = buildingRepository.buildingForMap(map);
        return new HashSet<Map>(building.getNeighbouringMaps(map, floorRange));
    }

    public static Set<Map> createGlobalActiveMapSet(Map visibleMap, SiteSurveyDomain domain) {
        BuildingRepository buildingRepository = domain.getBuildingRepository();
        MapRepository mapRepository = domain.getMapRepository();
        HashSet<Map> results = new HashSet<Map>();
        Building building = buildingRepository.buildingForMap(visibleMap);
        // When the building is a null object, only the unassigned maps end up in the set.
        if (!building.isNull()) {
            results.addAll(building.getAllMaps());
        }
        // Include all maps not in any building to the active map set.
        results.addAll(buildingRepository.mapsNotInAnyBuilding(mapRepository.listAll()));
        return results;
    }

}
