package com.sellenia.progress;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * This class is responsible for the progress in a single task
 * derived from the progress in multiple tasks. It may dynamically
 * add progress information, and will determine a completed
 * task's complexity in relation to the task's estimated complexity 
 * and the estimated total task complexity. If the task is aborted,
 * the completed complexity will be set to 100%.
 */
public class MultiToSingleTaskTransformer implements MultiTaskProgressListener {
    private SingleTaskProgressListener singleTaskListener;
    
    /**
     * Weight of one subtask and its last reported percentage, 0.0 to 100.0.
     */
    static class TaskEntry {
        double complexity;
        double progress;
        
        public TaskEntry(double estimatedComplexity) {
            this.complexity = estimatedComplexity;
            this.progress = 0.0;
        }
        
        /**
         * Example: complexity 4 at 25% progress leaves 3.0 still to go.
         */
        public double getRemainingComplexity() {
            return (100.0 - progress) * complexity / 100.0;
        }
    }
    
    private Map<Object, TaskEntry> taskEntries = Collections.synchronizedMap(new HashMap<>());
    private double totalComplexity = 0.0;
    private double completedComplexity = 0.0;
    /**
     * Any single abort makes the combined task end as aborted, even if the other subtasks
     * complete.
     */
    private boolean aborted = false;
    
    public MultiToSingleTaskTransformer(SingleTaskProgressListener singleTaskListener) {
        this.singleTaskListener = singleTaskListener;
    }

    @Override
    public void taskStarted(Object taskId, String taskDescription, double estimatedComplexity) {
        // If this is the first entry, call the single task listener's taskStarted method:
        if (taskEntries.isEmpty()) {
            // An empty map means a new combined run, so the counters from the previous run are
            // reset here.
            singleTaskListener.taskStarted();
            totalComplexity = 0.0;
            completedComplexity = 0.0;
            aborted = false;
        }
        
        taskEntries.put(taskId, new TaskEntry(estimatedComplexity));
        // The total grows as subtasks start, so the delivered percentage can drop when a task
        // joins late.
        totalComplexity += estimatedComplexity;
    }

    @Override
    public void taskAborted(Object taskId) {
        TaskEntry entry = taskEntries.remove(taskId);
        
        if (entry != null) {
            // The unfinished remainder is counted as done, so the combined progress still reaches
            // 100%.
            completedComplexity += entry.getRemainingComplexity();
            aborted = true;
            deliverProgress();
        }

        // If there are no pending task entries, this is the end of the task:
        if (taskEntries.isEmpty()) {
            deliverEndOfTask();
        }
    }

    @Override
    public void taskCompleted(Object taskId) {
        // The task is completed, and will no longer deliver updates
        TaskEntry entry = taskEntries.remove(taskId);
        
        if (entry != null) {
            completedComplexity += entry.getRemainingComplexity();
            deliverProgress();
        }

        // If there are no pending task entries, this is the end of the task:
        if (taskEntries.isEmpty()) {
            deliverEndOfTask();
        }
    }

    @Override
    public void taskProgress(Object taskId, double progress) {
        TaskEntry entry = taskEntries.get(taskId);
        
        if (entry != null) {
            double before = entry.getRemainingComplexity();
            entry.progress = progress;
            double after = entry.getRemainingComplexity(); 
            // Only the change is added. Example: complexity 2 going from 50% to 75% adds 0.5. A
            // lower report subtracts.
            completedComplexity += before - after;
            deliverProgress();
        }
    }

    /**
     * This method will deliver the current task progress to the single
     * task listener. However, if child tasks are started after progress
     * has already been delivered for other tasks, then jumps
     * may happen in the single task progress.
     */
    private void deliverProgress() {
        // Example: total 10 and completed 2.5 give 25.0. If every started task has complexity 0,
        // the result is NaN.
        double totalProgress = 100.0 * completedComplexity / totalComplexity;
        
        // Deliver the progress to the single task listener:
        singleTaskListener.taskProgress(totalProgress);
    }

    private void deliverEndOfTask() {
        if (aborted) {
            singleTaskListener.taskAborted();
        } else {
            singleTaskListener.taskCompleted();
        }
    }
}
