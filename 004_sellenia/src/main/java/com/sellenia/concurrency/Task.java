/*
 * Binds one progress-reporting task per thread: start stores the id and listener in a ThreadLocal,
 * end clears it, and currentTask lets any code on that thread report progress without passing the
 * task around.
 */
package com.sellenia.concurrency;

/**
 * Tracks the progress-reporting task that is active on the current thread.
 */

public class Task {

    private static ThreadLocal<Task> currentTask = new ThreadLocal<Task>();

    private final ProgressListener progressListener;
    private final Object taskId;

    public static synchronized void start(Object taskId, ProgressListener progressListener) {
        // Nesting is refused; end must run before the same thread starts another task.
        if (isActive()) {
            throw new IllegalStateException("Only one task can be active per thread");
        }
        currentTask.set(new Task(taskId, progressListener));
    }

    public static boolean isActive() {
        return currentTask.get() != null;
    }

    public static synchronized void end() {
        currentTask.set(null);
    }

    public static synchronized Task currentTask() {
        Task task = currentTask.get();
        if (task == null) { // prevents null checks across code base
            // Built anew on each call with a null id, and its updates are dropped.
            return new Task(null, new NoOpProgressListener());
        }
        return task;
    }

    private Task(Object taskId, ProgressListener progressListener) {
        this.taskId = taskId;
        this.progressListener = progressListener;
    }
    
    public void taskUpdated(int min, int max, int value, String message) {
        progressListener.taskUpdated(taskId, min, max, value, message);
    }

    /**
     * To be used from test code.
     */
    public static void reset() {
        // Same effect as end.
        currentTask.set(null);
    }
}
