/*
 * Holds repository listeners and forwards each event to each of them in registration order. An
 * exception from one listener stops the loop, so later listeners miss that event.
 */
package com.sellenia.survey.repository;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RepositoryUpdateSupport<T> {

    /**
     * CopyOnWriteArrayList lets a listener add or remove listeners during a notification. The
     * running loop keeps its snapshot, so such changes take effect from the next event.
     */
    private final List<RepositoryListener<T>> listeners = new CopyOnWriteArrayList<RepositoryListener<T>>();

    public void addRepositoryListener(RepositoryListener<T> repositoryListener) {
        listeners.add(repositoryListener);
    }
    
    public void removeRepositoryListener(RepositoryListener<T> repositoryListener) {
        listeners.remove(repositoryListener);
    }

    public void elementAdded(T element) {
        for (RepositoryListener<T> listener : listeners) {
            listener.elementAdded(element);
        }
    }
    
    public void elementRemoved(T element) {
        for (RepositoryListener<T> listener : listeners) {
            listener.elementRemoved(element);
        }
    }

    public void elementUpdated(T element, String propertyName) {
        for (RepositoryListener<T> listener : listeners) {
            listener.elementUpdated(element, propertyName);
        }
    }
}
