package com.sellenia.commons.specification;

/**
 * Matches objects equal (by equals) to the given one.
 */
public class EqualsSpecification<T> extends AbstractSpecification<T> {

  private final T object;

  public EqualsSpecification(T object) {
    this.object = object;
  }

  @Override
  public boolean matches(T t) {
    return object == null ? t == null : object.equals(t);
  }

  @Override
  public String toString() {
    return "Equals(" + object + ")";
  }
}
