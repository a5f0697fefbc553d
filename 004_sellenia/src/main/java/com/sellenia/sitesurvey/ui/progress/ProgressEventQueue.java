/*
 * Progress listener that turns each task callback into an event object in an unbounded FIFO queue.
 * Another thread consumes the events, either one at a time with the blocking take or in batches
 * with drainTo.
 */
package com.sellenia.sitesurvey.ui.progress;

import com.sellenia.concurrency.ProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class ProgressEventQueue implements ProgressListener {

    private BlockingQueue<ProgressEvent> eventQueue;

    public ProgressEventQueue() {
        this.eventQueue = new LinkedBlockingQueue<ProgressEvent>();
    }

    @Override
    public synchronized void taskStarted(Object id, String title, String message) {
        eventQueue.add(new TaskStartedEvent(id, title, message));
    }

    @Override
    public synchronized void taskUpdated(Object id, int min, int max,
            int value, String message) {
        eventQueue.add(new TaskUpdatedEvent(id, min, max, value, message));
    }

    @Override
    public synchronized void taskCompleted(Object id) {
        eventQueue.add(new TaskCompletedEvent(id));
    }

    /**
     * Moves every event queued at this moment into eventList in order and returns that same list;
     * it does not wait for new events.
     */
    public List<ProgressEvent> drainTo(List<ProgressEvent> eventList) {
        eventQueue.drainTo(eventList);
        return eventList;
    }

    /**
     * 
     * @return a list that contains the available events in the order they were
     *         added to the queue.
     */
    public List<ProgressEvent> drainToNewList() {
        // The size is only an initial capacity, so events added in the meantime are still drained.
        return drainTo(new ArrayList<ProgressEvent>(eventQueue.size()));
    }

    /**
     * Blocks until an event is available and throws InterruptedException if the thread is
     * interrupted while waiting.
     */
    public ProgressEvent take() throws InterruptedException {
        return eventQueue.take();
    }
}
