package com.sellenia.knowledgebase;

/**
 * One row of a knowledge base view: a value (or null) per variable of the view, in view order.
 */
public interface Tuple {

  int size();

  Value getValue(int index);

  /** The first component of the value at the index as text. */
  String getStringValue(int index);

  /** The first component of the value at the index as a whole number. */
  int getIntValue(int index);

  /** The first component of the value at the index as a decimal number. */
  double getDoubleValue(int index);
}
