/*
 * IdPolicy that gives an entity holding a NullID a fresh ID from its IdManager, and reports an
 * existing ID to the manager as reserved. Releasing resets the entity to a new NullID.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;

public class DefaultIdPolicy<T extends Entity> extends IdPolicy<T> {
    private final IdManager idManager;

    public DefaultIdPolicy(IdManager idManager) {
        this.idManager = idManager;
    }

    @Override
    public void reserveIdFor(T entity) {
        if (entity.getId() instanceof NullID)
            entity.setId(idManager.createId());
        else {
            ID id = entity.getId();
            idManager.reserve(id);
        }
    }

    @Override
    public void releaseIdOf(T entity) {
        entity.setId(new NullID());
    }

}
