package com.sellenia.progress;

/**
 * Thrown by a task that stops because it was canceled.
 */
public class TaskCanceledException extends Exception {

    private static final long serialVersionUID = 1L;

    public TaskCanceledException() {
        super("Task canceled");
    }

    public TaskCanceledException(String message) {
        super(message);
    }
}
