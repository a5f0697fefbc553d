/*
 * Receives start, progress and completion notices keyed by the task object; updates carry a
 * min-to-max range and value.
 */
package com.sellenia.concurrency;

/**
 * A listener for receiving progress notifications.
 */
public interface ProgressListener {

    public abstract void taskStarted(Object task, String title, String message);
    public abstract void taskUpdated(Object task, int min, int max, int value, String message);
    public abstract void taskCompleted(Object task);
    
}
