/*
 * Callback for the three repository events; the property name on an update may be null when none
 * was given.
 */
package com.sellenia.survey.repository;

public interface RepositoryListener<T> {

    void elementAdded(T addedElement);

    void elementRemoved(T removedElement);

    void elementUpdated(T updatedElement, String propertyName);
}
