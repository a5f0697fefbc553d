package com.sellenia.commons.specification;

/**
 * Matches exactly what the wrapped specification does not match.
 */
public class NotSpecification<T> extends AbstractSpecification<T> {

  private final Specification<T> specification;

  public NotSpecification(Specification<T> specification) {
    this.specification = specification;
  }

  @Override
  public boolean matches(T t) {
    return !specification.matches(t);
  }

  @Override
  public String toString() {
    return "Not(" + specification + ")";
  }
}
