/*
 * Adapts a general UpdateListener to repository events: each add, remove or update triggers the
 * same stateUpdated call. Which element or property changed is dropped.
 */
package com.sellenia.survey.repository;

import com.sellenia.commons.event.UpdateListener;

public class RepositoryListenerToUpdateListenerAdapter<T> implements RepositoryListener<T> {

    private final UpdateListener listener;

    public RepositoryListenerToUpdateListenerAdapter(UpdateListener listener) {
        this.listener = listener;
    }

    public void elementAdded(T addedElement) {
        listener.stateUpdated();
    }

    public void elementRemoved(T removedElement) {
        listener.stateUpdated();
    }

    public void elementUpdated(T updatedElement, String propertyName) {
        listener.stateUpdated();
    }

}
