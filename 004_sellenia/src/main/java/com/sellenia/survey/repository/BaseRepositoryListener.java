/*
 * No-op listener to subclass when only some of the three repository events matter.
 */
package com.sellenia.survey.repository;

public class BaseRepositoryListener<T> implements RepositoryListener<T> {
    public void elementAdded(T addedElement) {
    }

    public void elementRemoved(T removedElement) {
    }

    public void elementUpdated(T updatedElement, String propertyName) {
    }
}
