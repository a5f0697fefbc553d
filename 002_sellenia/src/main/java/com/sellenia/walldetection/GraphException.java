package com.sellenia.walldetection;

/**
 * A graph operation cannot be done, or a graph is not consistent.
 */
public class GraphException extends Exception {

    private static final long serialVersionUID = 1L;

    public GraphException(String message) {
        super(message);
    }

    public GraphException(String message, Throwable cause) {
        super(message, cause);
    }
}
