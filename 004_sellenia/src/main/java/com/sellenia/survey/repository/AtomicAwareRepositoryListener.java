/*
 * Repository listener that runs one task on every add and remove event and, unless told to skip
 * them, on every update event. The task is wrapped in AtomicAwareRunnable when stored, so each
 * event runs through that wrapper rather than calling the task directly.
 */
package com.sellenia.survey.repository;

import com.sellenia.survey.model.entity.atomicOperation.AtomicAwareRunnable;

public class AtomicAwareRepositoryListener<T> implements RepositoryListener<T> {

    public static final boolean SKIP_UPDATES = true;
    private final Runnable runnable;
    private final boolean shouldRunOnUpdateEvents;

    public AtomicAwareRepositoryListener(Runnable runnable) {
        // SKIP_UPDATES is true, so passing its negation makes this constructor react to update
        // events too.
        this(runnable, !SKIP_UPDATES);
    }

    public AtomicAwareRepositoryListener(Runnable runnable,
            boolean skipUpdateEvents) {
        this.shouldRunOnUpdateEvents = !skipUpdateEvents;
        this.runnable = new AtomicAwareRunnable(runnable);
    }

    public void elementAdded(T addedElement) {
        runnable.run();
    }

    public void elementRemoved(T removedElement) {
        runnable.run();
    }

    public void elementUpdated(T updatedElement, String propertyName) {
        if (shouldRunOnUpdateEvents) runnable.run();
    }

}
