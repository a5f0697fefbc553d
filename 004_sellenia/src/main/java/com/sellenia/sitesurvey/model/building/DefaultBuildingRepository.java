/*
 * Keeps buildings in an undoable repository and finds which building owns a map by scanning all
 * buildings with a specification that asks each building whether one of its floors holds that map.
 * The NullBuilding stands in when none does, and mapsNotInAnyBuilding keeps exactly the maps that
 * get that result.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class DefaultBuildingRepository extends UndoableBaseEntityRepository<Building> implements BuildingRepository {

    public DefaultBuildingRepository(IdManager idManager) {
        super(idManager);
    }

    /**
     * Without an id manager the repository falls back to NullIdManager.INSTANCE.
     */
    public DefaultBuildingRepository() {
        super(NullIdManager.INSTANCE);
    }

    @Override
    public Building buildingForMap(final Map map) {
        Specification<Building> specification = new Specification<Building>() {

            @Override
            public boolean matches(Building building) {
                return building.containsMap(map);
            }
        };
        Iterator<Building> buildings = findAll(specification);
        if (!buildings.hasNext()) {
            return NullBuilding.INSTANCE;
        }
        // If several buildings hold the map, the first one that findAll yields wins.
        return buildings.next();
    }

    @Override
    public Collection<Map> mapsNotInAnyBuilding(Collection<Map> maps) {
        List<Map> results = new ArrayList<Map>();
        for (Map map : maps) {
            if (buildingForMap(map).isNull()) {
                results.add(map);
            }
        }
        return results;
    }
}
