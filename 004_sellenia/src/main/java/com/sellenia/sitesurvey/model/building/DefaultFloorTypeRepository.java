/*
 * Stores floor types in an undoable repository; unlike the building and floor repositories, its
 * no-argument constructor supplies a fresh DefaultIdManager instead of NullIdManager.
 */
package com.sellenia.sitesurvey.model.building;

import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class DefaultFloorTypeRepository extends UndoableBaseEntityRepository<FloorType> implements FloorTypeRepository {

    public DefaultFloorTypeRepository() {
        this(new DefaultIdManager());
    }

    public DefaultFloorTypeRepository(IdManager idManager) {
        super(idManager);
    }
}
