/*
 * Runs each task synchronously on the calling thread and reports nothing. Listeners are not kept,
 * notifications are ignored and it binds no Task of its own, so progress reported inside a task
 * goes nowhere. awaitUntilDone returns at once.
 */
package com.sellenia.concurrency;

import com.sellenia.commons.concurrency.InvokingThreadExecutor;

public class SimpleProgressReportingWorker implements ProgressReportingWorker {

    public void run(Runnable task, String title, String message) {
        task.run();
    }

    public void addListener(ProgressListener listener) {
        // not supported
    }

    public void run(WorkerTask task, String title, String message) {
        task.perform(new InvokingThreadExecutor());
        
    }

    public void awaitUntilDone() {
        // ignore
    }

    public void taskUpdated(Object task, int min, int max, int value,
            String message) {
        // ignore
    }

    public void taskCompleted(Object task) {
        // ignore
    }

    public void taskStarted(Object task, String title, String message) {
        // ignore
    }

}
