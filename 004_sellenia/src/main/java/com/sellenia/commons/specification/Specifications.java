package com.sellenia.commons.specification;

/**
 * Factory methods that combine specifications.
 */
public final class Specifications {

  private Specifications() {
  }

  @SafeVarargs
  public static <T> Specification<T> and(Specification<T>... specifications) {
    return new AndSpecification<T>(specifications);
  }

  @SafeVarargs
  public static <T> Specification<T> or(Specification<T>... specifications) {
    return new OrSpecification<T>(specifications);
  }

  public static <T> Specification<T> not(Specification<T> specification) {
    return new NotSpecification<T>(specification);
  }
}
