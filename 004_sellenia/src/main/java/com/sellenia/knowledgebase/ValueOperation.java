package com.sellenia.knowledgebase;

/**
 * Run on each value found; returning false stops the walk.
 */
public interface ValueOperation {

  boolean perform(Value value);
}
