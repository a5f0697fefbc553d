package com.sellenia.knowledgebase;

/**
 * A value of the knowledge base: one or more components of one kind. Reading a component as a kind
 * it does not have throws UnsupportedOperationException.
 */
public interface Value {

  /** The number of components. */
  int size();

  String getStringValue(int index);

  int getIntValue(int index);

  double getDoubleValue(int index);
}
