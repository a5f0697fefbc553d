/*
 * Entity repository that keeps an ID-to-entity map beside the inherited list and assigns or
 * reserves IDs through an IdPolicy as entities are added. Before the list grows, any non-null ID
 * is checked against the map. After it grows, the policy settles the ID and the entity is mapped
 * under it. On removal the mapping is dropped.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.Entity;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.entity.NullID;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BaseEntityRepository<T extends Entity> extends BaseRepository<T>
        implements EntityRepository<T> {

    protected IdPolicy<T> idPolicy;
    
    protected Map<ID, T> lookupCache = new HashMap<ID,T>();
    
    
    public BaseEntityRepository() {
        this(new DefaultIdManager());
    }

    public BaseEntityRepository(IdManager idManager) {
        this.idPolicy = new DefaultIdPolicy<T>(idManager);
    }

    public BaseEntityRepository(IdPolicy<T> policy) {
        this.idPolicy = policy;
    }

    public T get(ID id) {
        // Tries the map first and then scans the list; the scan keeps the last match and returns
        // null when nothing matches.
        T result = lookupCache.get(id);
        if(result != null) return result;
        
        Iterator<T> iterator = elements.iterator();
        while (iterator.hasNext()) {
            T t = iterator.next();
            if (t.getId().equals(id))
                result = t;
        }
        return result;
    }

    // REPOSITORY IMPLEMENTATION
    
    @Override
    protected void beforeElementAdded(T e) {
        validateUniquenessOfID(e.getId());
    }

    @Override
    protected void beforeElementAddedNotification(T e) {
        // Reserves before mapping: an entity arriving with a NullID only gets its real ID here, so
        // the map key must be read afterwards.
        idPolicy.reserveIdFor(e);
        lookupCache.put(e.getId(), e);
    }
    
    private void validateUniquenessOfID(ID id) {
        // NullID entities skip the duplicate check because they receive a fresh ID later in add.
        if(id instanceof NullID) return;
        if(lookupCache.containsKey(id)) {
            throw new IllegalArgumentException("Repository already contains an entity with id " + id);
        }
    }

    @Override
    protected void beforeRemoveElementNotification(T e) {
        lookupCache.remove(e.getId());
    }
}
