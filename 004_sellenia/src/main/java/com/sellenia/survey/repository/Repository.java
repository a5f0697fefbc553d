/*
 * Contract for a collection of elements with adding and removing, specification-based queries,
 * folding through gather, and listener notification. entityUpdated lets callers report a change to
 * an element that is already stored, so that listeners hear of it.
 */
package com.sellenia.survey.repository;

import com.sellenia.commons.functors.GatherOperation;
import com.sellenia.commons.specification.Specification;

import java.util.Iterator;
import java.util.List;

public interface Repository<E> {

    void add(E element);

    void remove(E element);

    void removeAll();

    boolean contains(E element);

    int size();

    Iterator<E> findAll();

    Iterator<E> findAll(Specification<E> spec);

    List<E> listAll();

    List<E> listAll(Specification<E> spec);

    E gather(GatherOperation<E, E> operation);

    <M> M gather(GatherOperation<E, M> operation, M initialValue);

    public void entityUpdated(E element);

    public void entityUpdated(E element, String propertyName);

    void addListener(RepositoryListener<E> listener);
    
    void removeListener(RepositoryListener<E> listener);
}
