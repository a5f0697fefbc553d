package com.sellenia.knowledgebase.value;

import com.sellenia.knowledgebase.Value;

/**
 * Base of values; a value answers only for the kind of components it has.
 */
public abstract class AbstractValue implements Value {

  @Override
  public String getStringValue(int index) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " has no text components");
  }

  @Override
  public int getIntValue(int index) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " has no whole-number components");
  }

  @Override
  public double getDoubleValue(int index) {
    throw new UnsupportedOperationException(getClass().getSimpleName() + " has no decimal components");
  }
}
