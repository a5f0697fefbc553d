package com.sellenia.knowledgebase.value;

import java.util.Arrays;

/**
 * One or more decimal numbers.
 */
public class DoubleValue extends AbstractValue {

  private final double[] values;

  public DoubleValue(double... values) {
    this.values = values.clone();
  }

  @Override
  public int size() {
    return values.length;
  }

  @Override
  public double getDoubleValue(int index) {
    return values[index];
  }

  @Override
  public int getIntValue(int index) {
    return (int) Math.round(values[index]);
  }

  @Override
  public String getStringValue(int index) {
    return Double.toString(values[index]);
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof DoubleValue && Arrays.equals(((DoubleValue) obj).values, values);
  }

  @Override
  public int hashCode() {
    return Arrays.hashCode(values);
  }

  @Override
  public String toString() {
    return Arrays.toString(values);
  }
}
