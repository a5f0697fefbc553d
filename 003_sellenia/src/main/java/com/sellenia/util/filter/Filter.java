package com.sellenia.util.filter;

/**
 * Decides which objects pass.
 */
public interface Filter {

    boolean accept(Object object);
}
