/*
 * Two-way registry between objects and long ids, kept in two hash maps that each mutator updates
 * together. Ids are handed out from a counter. Explicit ids given to put push the counter past
 * themselves, so later automatic ids do not collide with them.
 */
package com.sellenia.sitesurvey.project.idmanager;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

public class IdManager<T> {

    public long getId(T object) {
        if (!idPerObject.containsKey(object)) {
            // The first request for an object takes the counter's value; later requests for the
            // same object return the stored id.
            long id = nextGuaranteedId++;
            idPerObject.put(object, id);
            objectPerId.put(id, object);
        }
        return idPerObject.get(object);
    }
    
    public void reset() {
        idPerObject.clear();
        objectPerId.clear();
        nextGuaranteedId = 0L;
    }
    
    public T getObject(long id) {
        return objectPerId.get(id);
    }

    public void put(long id, T object) {
        checkIdIsAvailable(id); 
        idPerObject.put(object, id);
        objectPerId.put(id, object);
        // The counter always advances. With the counter at 3, put(7, x) sets it to 8, and a
        // following put(1, y) then sets it to 9.
        nextGuaranteedId = Math.max(id + 1, nextGuaranteedId + 1);
    }

    private void checkIdIsAvailable(long id) {
        // No stored id ever reaches the counter, so ids at or above it are free; a lower id is
        // refused only if it is currently held.
        if (id >= nextGuaranteedId) {
            return;
        }
        if (objectPerId.containsKey(id)) {
            throw new IllegalArgumentException("reserved id: " + id);
        }
    }

    public SortedSet<Long> getIdSet() {
        // Returns a sorted copy that does not follow later changes to the registry.
        return new TreeSet<Long>(objectPerId.keySet());
    }
    
    public Set<T> getValues() {
        return Collections.unmodifiableSet(idPerObject.keySet());
    }

    public void remove(Long id) {
        T object = objectPerId.get(id);
        objectPerId.remove(id);
        idPerObject.remove(object);
    }
    
    private Map<T, Long> idPerObject = new HashMap<T, Long>();
    private Map<Long, T> objectPerId = new HashMap<Long, T>();
    private long nextGuaranteedId = 0;
}
