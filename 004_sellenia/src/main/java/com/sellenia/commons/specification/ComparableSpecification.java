package com.sellenia.commons.specification;

import com.sellenia.commons.functors.Transformer;

/**
 * Compares the matched object with a fixed right-hand object. The formatter turns the right-hand
 * object into text for toString.
 */
public abstract class ComparableSpecification<T extends Comparable<T>> extends AbstractSpecification<T> {

  private final T rightHandObject;
  private final Transformer<T, String> formatter;

  protected ComparableSpecification(T rightHandObject) {
    this(rightHandObject, null);
  }

  protected ComparableSpecification(T rightHandObject, Transformer<T, String> formatter) {
    if (rightHandObject == null) {
      throw new IllegalArgumentException("right-hand object is null");
    }
    this.rightHandObject = rightHandObject;
    this.formatter = formatter;
  }

  public T getRightHandObject() {
    return rightHandObject;
  }

  @Override
  public boolean matches(T t) {
    return accepts(t.compareTo(rightHandObject));
  }

  /**
   * Whether the result of comparing the matched object to the right-hand object is accepted.
   */
  protected abstract boolean accepts(int comparison);

  protected abstract String operator();

  protected String format(T value) {
    return formatter == null ? String.valueOf(value) : formatter.transform(value);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null || !obj.getClass().equals(getClass())) {
      return false;
    }
    return rightHandObject.equals(((ComparableSpecification<?>) obj).rightHandObject);
  }

  @Override
  public int hashCode() {
    return getClass().hashCode() * 31 + rightHandObject.hashCode();
  }

  @Override
  public String toString() {
    return operator() + " " + format(rightHandObject);
  }
}
