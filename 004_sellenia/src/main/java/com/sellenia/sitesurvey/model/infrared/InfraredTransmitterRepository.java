/*
 * Repository of infrared transmitters. Storage, undo and id assignment all come from
 * UndoableBaseEntityRepository, which uses the given IdManager.
 */
package com.sellenia.sitesurvey.model.infrared;

import com.sellenia.survey.repository.EntityRepository;
import com.sellenia.survey.repository.IdManager;
import com.sellenia.survey.repository.UndoableBaseEntityRepository;

public class InfraredTransmitterRepository extends UndoableBaseEntityRepository<InfraredTransmitter>
        implements EntityRepository<InfraredTransmitter> {

    public InfraredTransmitterRepository(IdManager idManager) {
        super(idManager);
    }
}
