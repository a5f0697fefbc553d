/*
 * Repository of AlignmentAxis entities built on UndoableBaseEntityRepository; the no-argument
 * constructor passes NullIdManager.INSTANCE where the other takes a caller's IdManager.
 */
package com.sellenia.sitesurvey.model.map.projection;

import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.NullIdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class DefaultAlignmentAxisRepository extends UndoableBaseEntityRepository<AlignmentAxis>
    implements AlignmentAxisRepository {

    public DefaultAlignmentAxisRepository(IdManager idManager) {
        super(idManager);
    }

    public DefaultAlignmentAxisRepository() {
        this(NullIdManager.INSTANCE);
    }
}
