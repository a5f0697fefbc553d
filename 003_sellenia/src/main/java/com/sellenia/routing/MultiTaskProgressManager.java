/*
 * Tracks weighted tasks for progress reporting, keeping one ValueTracker per task payload in
 * taskMap and, for tasks from registerTaskInOrder, their generated names in taskOrder. Tasks are
 * registered first and then started in bulk, either in map order or in registration order, by
 * forwarding to ProgressDispatcher. Each completion adds the elapsed wall-clock time to its
 * tracker. normalizeWeights turns the mean durations into weights that sum to 1 across tasks with
 * at least one timed completion.
 */
package com.sellenia.routing;

import com.sellenia.progress.MultiTaskManager;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.progress.SingleToMultiTaskTransformer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class MultiTaskProgressManager extends ProgressDispatcher implements MultiTaskManager {
    private HashMap taskMap = new HashMap();
    private List taskOrder = new ArrayList();

    @Override
    public SingleTaskProgressListener registerTask(String label, double weight) {
        // A fresh Object as the payload makes every call a distinct task, reachable only through
        // the returned listener.
        return registerNamedTask(new Object(), label, weight);
    }

    public SingleTaskProgressListener registerNamedTask(Object payload, String label, double weight) {
        // Registering the same payload again replaces its tracker and drops its recorded timings.
        taskMap.put(payload, new ValueTracker(this, payload, label, weight));

        return new SingleToMultiTaskTransformer(payload, label, weight, this);
    }

    /**
     * Makes each generated task name unique within this manager.
     */
    int taskCounter = 0;

    public SingleTaskProgressListener registerTaskInOrder(String taskPrefix, String label, double weight) {
        String taskName = "Class_" + taskPrefix + "_Task_" + taskCounter;

        taskOrder.add(taskName);

        taskCounter++;

        return registerNamedTask(taskName, label, weight);
    }

    public void startAllTasks() {
        ValueTracker tracker;

        // The for loop's update clause calls taskStarted after each tracker is fetched, so every
        // task starts once, in HashMap order. It calls super directly, so no start time is stamped
        // here.
        for (Iterator iterator = taskMap.values().iterator(); iterator.hasNext(); super.taskStarted(tracker.payload,
                                                                                                    tracker.label,
                                                                                                    tracker.getValue())) {
            tracker = (ValueTracker) iterator.next();
        }
    }

    public void startTasksInOrder() {
        ValueTracker tracker;

        for (Iterator iterator = taskOrder.iterator(); iterator.hasNext(); super.taskStarted(tracker.payload,
                                                                                             tracker.label,
                                                                                             tracker.getValue())) {
            Object taskName = iterator.next();
            // Only names from registerTaskInOrder are listed, so tasks from registerTask or
            // registerNamedTask are not started by this method.
            tracker = (ValueTracker) taskMap.get(taskName);
        }
    }

    public void normalizeWeights() {
        ValueTracker tracker;

        double sum = 0;

        for (Iterator iterator = taskMap.values().iterator(); iterator.hasNext();) {
            tracker = (ValueTracker) iterator.next();

            // Only trackers with at least one timed completion count; the others keep their
            // current value.
            if (tracker.state > 0) {
                sum += tracker.accumulated;
            }
        }

        // With no timed completions, nothing changes. For example, mean durations of 100 and 300
        // ms give weights 0.25 and 0.75.
        if (sum > 0) {
            for (Iterator iterator = taskMap.values().iterator(); iterator.hasNext();) {
                tracker = (ValueTracker) iterator.next();

                if (tracker.state > 0) {
                    tracker.currentValue = (tracker.accumulated / sum);
                }
            }
        }
    }

    @Override
    public void taskStarted(Object payload, String label, double value) {
        ValueTracker tracker = (ValueTracker) taskMap.get(payload);

        // An unknown payload is registered on the fly, with the value as its weight, and the start
        // is forwarded. A known payload is only stamped again and not forwarded.
        if (tracker == null) {
            tracker = new ValueTracker(this, payload, label, value);

            taskMap.put(payload, tracker);

            super.taskStarted(payload, label, value);
        }

        // The start time in milliseconds. A positive value tells taskCompleted that the task is
        // running.
        tracker.count = System.currentTimeMillis();
    }

    @Override
    public void taskAborted(Object payload) {
        ValueTracker tracker = (ValueTracker) taskMap.get(payload);

        if (tracker != null) {
            // Zero marks the task as not running, so a later completion adds no time.
            tracker.count = 0;

            super.taskAborted(payload);
        }
    }

    @Override
    public void taskCompleted(Object payload) {
        ValueTracker tracker = (ValueTracker) taskMap.get(payload);

        if (tracker != null) {
            // Completions with no stamped start, or after an abort, are forwarded but not timed.
            if (tracker.count > 0) {
                long time = System.currentTimeMillis();

                tracker.lastUpdate += (time - tracker.count);
                tracker.state++;
                tracker.count = 0;

                // Mean duration per timed completion; e.g. runs of 200 and 400 ms give 600 / 2 =
                // 300.
                tracker.accumulated = (((double) tracker.lastUpdate) / tracker.state);
            }

            super.taskCompleted(payload);
        }
    }
}
