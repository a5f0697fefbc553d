/*
 * In-memory, list-backed repository that runs subclass hooks around each add and remove and then
 * notifies registered listeners. Each add and remove runs, in order: a pre-change hook, the list
 * change, a post-change hook, then the listener event; subclasses rely on this order. Queries
 * either copy the list, wrap it read-only, or iterate it live. The nullObject given at
 * construction is the starting value for the single-argument gather.
 */
package com.sellenia.survey.repository;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class BaseRepository<T> implements Repository<T> {

    /**
     * Protected so that subclasses can scan it; add keeps out any element equal to one already
     * present.
     */
    protected List<T> elements = new ArrayList<T>();

    private final RepositoryUpdateSupport<T> updateSupport = new RepositoryUpdateSupport<T>();

    private final T nullObject;
    
    public BaseRepository() {
        this(null);
    }
    
    public BaseRepository(T nullObject) {
        this.nullObject = nullObject;
    }
    
    public void add(T e) {
        // Rejects an element already present, judged by equals, before any hook runs, so a
        // rejected add has no side effects.
        if (contains(e))
            throw new IllegalArgumentException("element already in repository");
        beforeElementAdded(e);
        elements.add(e);
        beforeElementAddedNotification(e);
        fireElementAdded(e);
    }

    /**
     * Called before the element is actually added to the repository.
     * Override this in a subclass to do whatever work needs to be done before
     * the element is added to the repository.  Try to avoid doing side effects
     * that you want undoing when you remove the element.
     */
    protected void beforeElementAdded(T e) {
        // do nothing by default
    }

    /**
     * Called before the "repository updated/element added" events are triggered.
     */
    protected void beforeElementAddedNotification(T e) {
    }
    
    public void remove(T e) {
        // Rejects a missing element before any hook runs; List.remove then drops the first equal
        // element.
        if (!contains(e))
            throw new IllegalArgumentException("element not in repository: " + e);
        beforeRemoveElement(e);
        elements.remove(e);
        beforeRemoveElementNotification(e);
        fireElementRemoved(e);
    }
    
    protected void beforeRemoveElement(T e) {
    }

    protected void beforeRemoveElementNotification(T e) {
    }
    
    public void removeAll() {
        // Iterates a copy because each remove shrinks the list; iterating the ArrayList while
        // removing from it would throw ConcurrentModificationException.
        List<T> toBeRemoved = new ArrayList<T>(elements);
        for (T element : toBeRemoved) {
            remove(element);
        }
    }
    
    public void removeAll(List<T> elements) {
        // Skips absent elements instead of letting remove throw for them.
        for (T each : elements) {
            if(contains(each))
                remove(each);
        }
    }

    public boolean contains(T e) {
        return elements.contains(e);
    }
    
    public int size() {
        return elements.size();
    }
    
    public Iterator<T> findAll() {
        // The iterator is read-only, so calling remove on it throws UnsupportedOperationException.
        return Collections.unmodifiableCollection(elements).iterator();
    }

    public Iterator<T> findAll(Specification<T> spec) {
        return CollectionUtils.findBy(elements.iterator(), spec);
    }

    public boolean containsElementSatisfiedBy(Specification<T> spec) {
        for (T each : elements) {
            if(spec.matches(each))
                return true;
        }
        return false;
    }
    
    public List<T> listAll() {
        // Returns a snapshot that later adds and removes do not change.
        return new ArrayList<T>(elements);
    }

    public List<T> listAll(Specification<T> spec) {
        return CollectionUtils.listFrom(findAll(spec));
    }

    public Iterable<T> allElements() {
        return Elements.of(elements.iterator());
    }
    public T gather(GatherOperation<T, T> operation) {
        Iterator<T> iter = elements.iterator();
        // Passes nullObject as the starting value; it is null when the no-argument constructor was
        // used.
        return CollectionUtils.gather(iter, nullObject, operation);
    }

    public <M> M gather(GatherOperation<T, M> op, M initialValue) {
        Iterator<T> iter = elements.iterator();
        return CollectionUtils.gather(iter, op, initialValue);
    }

    protected void fireElementAdded(T element) {
        updateSupport.elementAdded(element);
    }
    
    protected void fireElementRemoved(T element) {
        updateSupport.elementRemoved(element);
    }
    
    public void entityUpdated(T element) {
        // Reports an update with no property name, so listeners receive null for it.
        updateSupport.elementUpdated(element, null);
    }
    
    public void entityUpdated(T element, String propertyName) {
        updateSupport.elementUpdated(element, propertyName);
    }

    public void addListener(RepositoryListener<T> listener) {
        updateSupport.addRepositoryListener(listener);
    }
    
    public void removeListener(RepositoryListener<T> listener) {
        updateSupport.removeRepositoryListener(listener);
    }
}
