package com.sellenia.knowledgebase.value;

import java.util.Arrays;

/**
 * One or more texts.
 */
public class StringValue extends AbstractValue {

  private final String[] strings;

  public StringValue(String... strings) {
    this.strings = strings.clone();
  }

  @Override
  public int size() {
    return strings.length;
  }

  @Override
  public String getStringValue(int index) {
    return strings[index];
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof StringValue && Arrays.equals(((StringValue) obj).strings, strings);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(strings);
  }

  @Override
  public String toString() {
    return Arrays.toString(strings);
  }
}
