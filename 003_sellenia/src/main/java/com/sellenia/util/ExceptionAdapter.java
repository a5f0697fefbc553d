package com.sellenia.util;

/**
 * Carries a checked exception through code that may only throw unchecked ones; the original is
 * the cause.
 */
public class ExceptionAdapter extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public ExceptionAdapter(Exception original) {
        super(original.getMessage(), original);
    }
}
