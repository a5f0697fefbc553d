/*
 * Adapts one task's single-task events into calls on a MultiTaskProgressListener, tagging each
 * call with the task ID, description and estimated complexity fixed at construction. Several such
 * adapters can feed one MultiToSingleTaskTransformer, which merges their progress into a single
 * task.
 */
package com.sellenia.progress;

public class SingleToMultiTaskTransformer implements SingleTaskProgressListener {
    private Object taskId;
    private String taskDescription;
    private double estimatedComplexity;
    private MultiTaskProgressListener multiTaskListener;

    public SingleToMultiTaskTransformer(Object taskId, String taskDescription, 
            double estimatedComplexity, MultiTaskProgressListener multiTaskProgressListener) {
        this.taskId = taskId;
        this.taskDescription = taskDescription;
        this.estimatedComplexity = estimatedComplexity;
        this.multiTaskListener = multiTaskProgressListener;
    }
    
    @Override
    public void taskStarted() {
        // MultiToSingleTaskTransformer adds this complexity to its total, so it sets this task's
        // weight in the combined percentage.
        multiTaskListener.taskStarted(taskId, taskDescription, estimatedComplexity);
    }

    @Override
    public void taskProgress(double progress) {
        multiTaskListener.taskProgress(taskId, progress);
    }

    @Override
    public void taskAborted() {
        multiTaskListener.taskAborted(taskId);
    }

    @Override
    public void taskCompleted() {
        multiTaskListener.taskCompleted(taskId);
    }
}
