package com.sellenia.progress;

/**
 * An object that wants to listen to the progress of other
 * objects should implement this listener, and then register
 * to an object that implements the {@link MultiTaskProgressProvider}
 * interface.
 */
public interface MultiTaskProgressListener {
    /** A listener that ignores every report. */
    public MultiTaskProgressListener NO_LISTENER = new MultiTaskProgressListener() {
        public void taskStarted(Object taskId, String taskDescription, double estimatedComplexity) {
        }

        public void taskProgress(Object taskId, double percentage) {
        }

        public void taskCompleted(Object taskId) {
        }

        public void taskAborted(Object taskId) {
        }
    };

    /**
     * This method is called when a task is started.
     * 
     * @param taskId the ID of the new task.
     * @param taskDescription string describing the task to a human
     * @param estimatedComplexity an estimate of the task's complexity, relative 
     *  to other tasks started by the same task provider
     */
    public void taskStarted(Object taskId, String taskDescription, double estimatedComplexity);

    /**
     * This method is called when a task's progress is updated.
     * 
     * @param taskId ID of the task updating it's progress.
     * @param percentage the current progress in the range from 0.0 - 100.0
     */
    public void taskProgress(Object taskId, double percentage);

    /**
     * This method is called when a task is completed.
     * 
     * @param taskId ID of the task completed.
     */
    public void taskCompleted(Object taskId);

    /**
     * This method is called when a task is aborted,
     * most commonly because the user canceled the task.
     * 
     * @param taskId ID of task that was aborted.
     */
    public void taskAborted(Object taskId);
}
