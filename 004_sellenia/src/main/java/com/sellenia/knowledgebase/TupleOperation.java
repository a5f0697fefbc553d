package com.sellenia.knowledgebase;

/**
 * Run on each tuple of a view; returning false stops the walk.
 */
public interface TupleOperation {

  boolean perform(Tuple tuple);
}
