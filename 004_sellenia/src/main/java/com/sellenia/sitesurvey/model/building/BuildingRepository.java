package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.EntityRepository;

import java.util.Collection;

public interface BuildingRepository extends EntityRepository<Building> {

    /**
     * @return a building containing the map, or a NullBuilding 
     */
    public Building buildingForMap(Map map);

    /**
     * Keeps those maps for which buildingForMap gives a null building.
     */
    public Collection<Map> mapsNotInAnyBuilding(Collection<Map> maps);

}
