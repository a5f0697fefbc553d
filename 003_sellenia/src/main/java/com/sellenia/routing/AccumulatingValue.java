/*
 * Base for a double running total that starts at 0.0, grows via add, and is merged with another
 * total by a subclass's combine.
 */
package com.sellenia.routing;

public abstract class AccumulatingValue {
  private double value=0.0;
  
  public AccumulatingValue() {
  }
  
  public double getValue() {
    return value;
  }
  
  public void setValue(double value) {
    this.value=value;
  }
  
  public void add(double delta)
  {
    this.value += delta;
  }

  public abstract void combine(AccumulatingValue other);
  
}
