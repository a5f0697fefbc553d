package com.sellenia.commons.specification;

/**
 * Matches instances of a class (or its subclasses).
 */
public class InstanceOfSpecification<T> extends AbstractSpecification<T> {

  private final Class<?> type;

  public InstanceOfSpecification(Class<?> type) {
    this.type = type;
  }

  @Override
  public boolean matches(T t) {
    return type.isInstance(t);
  }

  @Override
  public String toString() {
    return "InstanceOf(" + type.getSimpleName() + ")";
  }
}
