/*
 * Presents a filtered view of another repository and relays that repository's events to its own
 * listeners in terms of the filter. It keeps the set of elements that last matched. Whenever the
 * underlying repository adds or removes an element, or the filter changes, it recomputes the
 * matching set and reports the differences as additions and removals. Update events pass through
 * unfiltered.
 */
package com.sellenia.survey.repository;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.specification.FixedBooleanSpecification;
import com.sellenia.commons.specification.Specification;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class is used to listen to a given repository, but only
 * relay events with respect to a filter
 */
public class FilteredRepositoryProxy<T> {

    private final Repository<T> repository;
    /**
     * Starts by matching everything, so the initial view is the whole repository.
     */
    private Specification<T> specification = FixedBooleanSpecification.alwaysMatch();
    private RepositoryUpdateSupport<T> updateSupport = new RepositoryUpdateSupport<T>();
    private Set<T> previousContents = new HashSet<T>();

    public FilteredRepositoryProxy(Repository<T> repository) {
        this.repository = repository;
        // The snapshot is taken before registering, so the first recomputation compares against
        // the contents at construction time.
        this.previousContents = CollectionUtils.hashSetFrom(repository.findAll());
        this.repository.addListener(createDelegateRepositoryListener());
    }

    public void addRepositoryListener(RepositoryListener<T> listener) {
        updateSupport.addRepositoryListener(listener);
    }

    public List<T> listAll() {
        Iterator<T> matching = repository.findAll(specification);
        return CollectionUtils.listFrom(matching);
    }

    public void setFilter(Specification<T> specification) {
        this.specification = specification;
        announceChangeInContents();
    }

    private RepositoryListener<T> createDelegateRepositoryListener() {
        return new RepositoryListener<T>() {
            public void elementAdded(T addedElement) {
                announceChangeInContents();
            }

            public void elementRemoved(T removedElement) {
                announceChangeInContents();
            }

            public void elementUpdated(T updatedElement, String propertyName) {
                // Passed on without checking the filter, so listeners can hear of updates to
                // elements outside the view.
                updateSupport.elementUpdated(updatedElement, propertyName);
            }
        };
    }

    private void announceChangeInContents() {
        // With old contents {a, b} and new contents {b, c}, listeners get an addition for c and
        // then a removal for a. Additions are always sent before removals, in hash-set order
        // within each group.
        Set<T> newContents = CollectionUtils.hashSetFrom(repository.findAll(specification));
        Set<T> addedElements = difference(newContents, previousContents);
        for (Iterator<T> iterator = addedElements.iterator(); iterator.hasNext();) {
            updateSupport.elementAdded(iterator.next());
        }
        Set<T> removedElements = difference(previousContents, newContents);
        for (Iterator<T> iterator = removedElements.iterator(); iterator.hasNext();) {
            updateSupport.elementRemoved(iterator.next());
        }
        // The snapshot is replaced only after all events have been sent.
        this.previousContents = newContents;
    }

    private Set<T> difference(Set<T> first, Set<T> second) {
        // Works on a copy so that the first set is left unchanged.
        HashSet<T> difference = CollectionUtils.hashSetFrom(first.iterator());
        difference.removeAll(second);
        return difference;
    }
}
