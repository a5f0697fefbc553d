/*
 * Stores floors in an undoable repository and lists the floors of a given building by testing each
 * stored floor's owning building with equals.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.commons.specification.Specification;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

import java.util.Iterator;

public class DefaultFloorRepository extends UndoableBaseEntityRepository<Floor> implements FloorRepository {

    public DefaultFloorRepository(IdManager idManager) {
        super(idManager);
    }

    public DefaultFloorRepository() {
        super(NullIdManager.INSTANCE);
    }

    @Override
    public Iterator<Floor> findAllForFloorsBuilding(final Building building) {
        Specification<Floor> spec = new Specification<Floor>() {

            @Override
            public boolean matches(Floor floor) {
                return floor.getBuilding().equals(building);
            }
        };
        return findAll(spec);
    }

}
