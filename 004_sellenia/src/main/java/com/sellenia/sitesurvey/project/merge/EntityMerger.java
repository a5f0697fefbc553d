/*
 * Merges candidate entities from another model into a repository. A candidate that no stored
 * entity reports as similar is copied through the subclass's copy and added. The candidate's ID is
 * then mapped either to the copy's ID or to the ID of the similar entity it matched. Call merge
 * before idForEntity, which returns null for IDs it never saw.
 */
package com.sellenia.sitesurvey.project.merge;

import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.Similarable;
import com.sellenia.survey.repository.Repository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class EntityMerger<T extends Entity & Similarable<T>> {

    private final Repository<T> repository;
    private Map<ID, ID> idsFromMergedToMain = new HashMap<ID,ID>();

    public EntityMerger(Repository<T> repository) {
        this.repository = repository;
    }
    
    public void merge(List<T> candidates) {
        for (T candidate : candidates) {
            if (isNewEntity(candidate)) {
                // The key is the candidate's own ID, and the value is read from the copy only
                // after it has been added.
                ID idInMergedModel = candidate.getId();
                T newEntity = copy(candidate);
                repository.add(newEntity);
                idsFromMergedToMain.put(idInMergedModel, newEntity.getId());
            }
        }
    }

    protected abstract T copy(T original);
    
    private boolean isNewEntity(T entity) {
        for (T each : repository.listAll()) {
            // The first similar entity in listing order wins, and recording its ID here means this
            // check also fills the ID map.
            if (each.isSimilar(entity)) {
                storeIdForEntityMapping(entity, each);
                return false;
            }
        }
        return true;
    }

    private void storeIdForEntityMapping(T newEntity, T oldEntity) {
        idsFromMergedToMain.put(newEntity.getId(), oldEntity.getId());
    }

    public ID idForEntity(ID id) {
        return idsFromMergedToMain.get(id);
    }
    
}
