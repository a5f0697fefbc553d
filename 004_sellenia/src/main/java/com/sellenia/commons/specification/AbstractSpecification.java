package com.sellenia.commons.specification;

/**
 * Base for specifications, offering the combinators.
 */
public abstract class AbstractSpecification<T> implements Specification<T> {

  public Specification<T> and(Specification<T> other) {
    return new AndSpecification<T>(this, other);
  }

  public Specification<T> or(Specification<T> other) {
    return new OrSpecification<T>(this, other);
  }

  public Specification<T> not() {
    return new NotSpecification<T>(this);
  }
}
