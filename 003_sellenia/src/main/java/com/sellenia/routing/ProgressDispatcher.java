/*
 * Fan-out hub for task progress. Being a progress listener itself, it wraps each of the four task
 * events it receives in a closure. It then applies that closure to every registered listener
 * through forEachElement. Listeners are held in a ConcurrentlyModifiableCollection, and add and
 * remove go straight to it.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskProgressListener;
import com.sellenia.progress.MultiTaskProgressProvider;
import com.sellenia.util.collections.ConcurrentlyModifiableCollection;

/**
 * Forwards task progress events to all registered listeners.
 *
 */
public class ProgressDispatcher implements MultiTaskProgressListener, MultiTaskProgressProvider {
    
    private ConcurrentlyModifiableCollection listeners;
    
    public ProgressDispatcher() {
        listeners = new ConcurrentlyModifiableCollection();
    }

    @Override
    public void taskAborted(Object task) {
        // Each closure carries this dispatcher as the event source plus the event's own arguments.
        listeners.forEachElement(new TaskAbortedClosure(this, task));
    }

    @Override
    public void taskCompleted(Object task) {
        listeners.forEachElement(new TaskCompletedClosure(this, task));
    }

    @Override
    public void taskProgress(Object task, double amountWorkDone) {
        listeners.forEachElement(new TaskProgressClosure(this, task, amountWorkDone));
    }

    @Override
    public void taskStarted(Object task, String name, double totalAmountOfWork) {
        listeners.forEachElement(new TaskStartedClosure(this, task, name, totalAmountOfWork));
    }

    public void addProgressListener(MultiTaskProgressListener listener) {
        this.listeners.add(listener);
    }

    public void removeProgressListener(MultiTaskProgressListener listener) {
        this.listeners.remove(listener);
    }


}
