package com.sellenia.commons.specification;

import java.util.Arrays;
import java.util.List;

/**
 * Matches when at least one of its specifications matches; with none it matches nothing.
 */
public class OrSpecification<T> extends AbstractSpecification<T> {

  private final List<Specification<T>> specifications;

  @SafeVarargs
  public OrSpecification(Specification<T>... specifications) {
    this.specifications = Arrays.asList(specifications);
  }

  public OrSpecification(List<Specification<T>> specifications) {
    this.specifications = specifications;
  }

  @Override
  public boolean matches(T t) {
    for (Specification<T> specification : specifications) {
      if (specification.matches(t)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public String toString() {
    return "Or" + specifications;
  }
}
