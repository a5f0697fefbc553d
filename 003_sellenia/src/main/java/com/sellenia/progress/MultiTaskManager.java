package com.sellenia.progress;

/**
 * Splits the progress of a long job into weighted tasks. Each registered task reports through
 * its own {@link SingleTaskProgressListener}; the manager's listeners see all tasks.
 */
public interface MultiTaskManager extends MultiTaskProgressProvider {

    /**
     * @param label the text shown for the task.
     * @param weight the task's share of the whole job, relative to the other tasks.
     * @return the listener through which the task reports.
     */
    SingleTaskProgressListener registerTask(String label, double weight);

    /**
     * Registers a task that {@link #startTasksInOrder()} announces in registration order.
     *
     * @param taskPrefix groups the task, for example by the class doing it.
     */
    SingleTaskProgressListener registerTaskInOrder(String taskPrefix, String label, double weight);

    /** Announces every registered task as started. */
    void startAllTasks();

    /** Announces the tasks registered in order as started, in that order. */
    void startTasksInOrder();
}
