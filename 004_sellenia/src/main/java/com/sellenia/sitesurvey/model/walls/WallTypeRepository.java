/*
 * Stores wall types in an undoable entity repository; the no-argument constructor supplies a fresh
 * DefaultIdManager, while the other takes the IdManager from the caller.
 */
package com.sellenia.sitesurvey.model.walls;

import com.sellenia.survey.repository.DefaultIdManager;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class WallTypeRepository extends UndoableBaseEntityRepository<WallType> {

    public WallTypeRepository(IdManager idManager) {
        super(idManager);
    }

    public WallTypeRepository() {
        this(new DefaultIdManager());
    }

}
