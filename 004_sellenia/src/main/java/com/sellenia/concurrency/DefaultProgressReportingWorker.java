/*
 * Runs tasks on an ExecutorService and broadcasts their start, progress and completion to
 * registered listeners. While a task runs, Task.start binds its worker thread to an internal
 * listener, so Task.currentTask().taskUpdated calls from anywhere in the task reach every
 * listener. Start is fired before the task and completion in a finally block. Task.end clears the
 * thread binding so the executor can reuse the thread.
 */
package com.sellenia.concurrency;

import com.sellenia.sitesurvey.concurrency.SwingInvokeAndWaitExecutor;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.apache.log4j.Logger;

/**
 * Provides a mechanism for managing long running operations triggered by the actions.
 */
public class DefaultProgressReportingWorker implements ProgressReportingWorker {
    
    private final ExecutorService executorService;
    /**
     * Copy-on-write, so listeners may be added while worker threads iterate over the list to fire
     * events.
     */
    private final List<ProgressListener> listenerList = new CopyOnWriteArrayList<ProgressListener>();
    private SwingInvokeAndWaitExecutor modelThreadExecutor;
    private final ProgressListener progressListener;

    /**
     * Creates a new worker.
     * 
     * @param executorService the executor service to be used.
     */
    public DefaultProgressReportingWorker(ExecutorService executorService) {
        this.executorService = executorService;
        this.modelThreadExecutor = new SwingInvokeAndWaitExecutor();
        // Adapter bound to the thread by Task.start; it relays into this worker's own fire
        // methods.
        progressListener = new ProgressListener() {
            public void taskCompleted(Object id) {
                fireTaskCompleted(id);
            }

            public void taskStarted(Object id, String title, String message) {
                fireTaskStarted(id, title, message);
            }

            public void taskUpdated(Object id, int min, int max, int value, String message) {
                DefaultProgressReportingWorker.this.taskUpdated(id, min, max, value, message);
            }
        };
    }

    public void run(final Runnable task, String title, String message) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // Listeners are called on the executor thread, not on the caller's.
                fireTaskStarted(task, title, message);
                Task.start(task, progressListener);
                try {
                    task.run();
                } 
                finally {
                    // Clearing the binding matters: without it, a later task on the same thread
                    // would fail Task.start with IllegalStateException.
                    Task.end();
                    fireTaskCompleted(task);
                }
            }
        });
    }

    public void run(final WorkerTask task, String title, String message) {
        // The WorkerTask also serves as the id in events; the wrapper binds the Task and passes
        // modelThreadExecutor to perform.
        run(task, new Runnable() {
            public void run() {
                Task.start(task, progressListener);
                try {
                    task.perform(modelThreadExecutor);
                } finally {
                    Task.end();
                }
            }
        }, title, message);
    }

    /**
     * Fires start and completion around a prepared runnable; unlike the public Runnable form, it
     * leaves the Task binding to that runnable.
     */
    private void run(final Object taskID, final Runnable task, String title, String message) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                fireTaskStarted(taskID, title, message);
                try {
                    task.run();
                } 
                finally {
                    fireTaskCompleted(taskID);
                }
            }
        });
    }
    
    private void fireTaskStarted(Object task, String title, String message) {
        for (ProgressListener listener: listenerList) {
            listener.taskStarted(task, title, message);
        }
    }

    /**
     * The worker is itself a ProgressListener, so events sent to it are relayed to its listeners.
     */
    public void taskStarted(Object id, String title, String message) {
        fireTaskStarted(id, title, message);
    }

    private void fireTaskCompleted(Object task) {
        for (ProgressListener listener: listenerList) {
            listener.taskCompleted(task);
        }
    }

    public void taskCompleted(Object id) {
        fireTaskCompleted(id);
    }

    public void taskUpdated(Object task, int min, int max, int value, String message) {
        for (ProgressListener listener: listenerList) {
            listener.taskUpdated(task, min, max, value, message);
        }
    }

    public void addListener(ProgressListener listener) {
        this.listenerList.add(listener);
    }

    /**
     * Blocks until an empty marker task submitted to the executor service
     * has been executed.
     * <p>
     * This method is intended for testing purposes.
     */
    public void awaitUntilDone() {
        // Only proves that the executor reached this marker; earlier tasks are sure to be finished
        // only if the executor runs one task at a time in submission order.
        Future<?> future = executorService.submit(new Runnable() {
            @Override
            public void run() {
                // dummy
            }
        });
        try {
            future.get();
        }
        catch (InterruptedException e) {
            // Interruption and failure are logged, and the method returns normally.
            Logger.getLogger(getClass()).error("awaitUntilIdle interrupted", e);
        }
        catch (ExecutionException e) {
            Logger.getLogger(getClass()).error("awaitUntilIdle execution failed", e);
        }
    }
}
