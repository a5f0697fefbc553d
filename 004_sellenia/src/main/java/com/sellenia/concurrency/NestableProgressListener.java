package com.sellenia.concurrency;

/**
 * A decorator for an existing {@link ProgressListener} that transforms nested tasks to a single task
 * towards the delegate. E.g. if following messages are delivered to this listener:
 * 
 * <blockquote><pre>
 * taskStarted(1)
 *   taskUpdated(1)
 *   taskStarted(2)
 *     taskUpdated(2)
 *     taskStarted(3)
 *       taskUpdated(3)
 *     taskCompleted(3)
 *     taskUpdated(2)
 *   taskCompleted(2)
 *   taskUpdated(1)
 * taskCompleted(1)
 * </pre></blockquote>
 * 
 * only the messages of the top-level task are passed on:
 * 
 * <blockquote><pre>
 *  taskStarted(1)
 *  taskUpdated(1)
 *  taskUpdated(1)
 *  taskCompleted(1)
 * </pre></blockquote>
 * 
 * Nestation is expected to happen so that only one task can be "open" at a time.
 */
public class NestableProgressListener implements ProgressListener {

    private Object topLevelTaskId = null;
    private final ProgressListener delegate;

    public NestableProgressListener(ProgressListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void taskStarted(Object id, String title, String message) {
        // While a task is open, starts with any other id are dropped. Restarting the open id is
        // forwarded again.
        if (topLevelTaskId != null && id != topLevelTaskId) {
            return;
        }
        delegate.taskStarted(id, title, message);
        topLevelTaskId = id;
    }

    @Override
    public void taskUpdated(Object id, int min, int max, int value,
            String message) {
        // The helper returns true for ids other than the open task, so only the open task's
        // updates are forwarded. With no open task, nothing is forwarded.
        if (!isTopLevelTask(id)) {
            delegate.taskUpdated(id, min, max, value, message);
        }
    }

    @Override
    public void taskCompleted(Object id) {
        if (!isTopLevelTask(id)) {
            delegate.taskCompleted(id);
            // Clearing lets the next taskStarted become the top-level task.
            topLevelTaskId = null;
        }
    }

    /**
     * Returns true if the task is not the currently open top-level task.
     */
    private boolean isTopLevelTask(Object id) {
        return this.topLevelTaskId != id;
    }

}
