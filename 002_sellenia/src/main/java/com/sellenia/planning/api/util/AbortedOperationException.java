package com.sellenia.planning.api.util;

/**
 * Thrown when a planning operation stops because it was aborted (by the user or by
 * {@code PlanningManager.abort()}).
 */
public class AbortedOperationException extends Exception {

    private static final long serialVersionUID = 1L;

    public AbortedOperationException() {
        super("Operation aborted");
    }

    public AbortedOperationException(String message) {
        super(message);
    }

    public AbortedOperationException(String message, Throwable cause) {
        super(message, cause);
    }
}
