package com.sellenia.commons.specification;

/**
 * Matches everything (true) or nothing (false), whatever the object.
 */
public class FixedBooleanSpecification<T> extends AbstractSpecification<T> {

  private static final FixedBooleanSpecification<Object> ALWAYS = new FixedBooleanSpecification<Object>(true);
  private static final FixedBooleanSpecification<Object> NEVER = new FixedBooleanSpecification<Object>(false);

  private final boolean value;

  public FixedBooleanSpecification(boolean value) {
    this.value = value;
  }

  @SuppressWarnings("unchecked")
  public static <T> Specification<T> alwaysMatch() {
    return (Specification<T>) ALWAYS;
  }

  @SuppressWarnings("unchecked")
  public static <T> Specification<T> neverMatch() {
    return (Specification<T>) NEVER;
  }

  @Override
  public boolean matches(T t) {
    return value;
  }

  @Override
  public boolean equals(Object obj) {
    return obj instanceof FixedBooleanSpecification && ((FixedBooleanSpecification<?>) obj).value == value;
  }

  @Override
  public int hashCode() {
    return value ? 1 : 0;
  }

  @Override
  public String toString() {
    return String.valueOf(value);
  }
}
