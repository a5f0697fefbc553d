package com.sellenia.commons.specification;

import java.util.Arrays;
import java.util.List;

/**
 * Matches when every one of its specifications matches; with none it matches everything.
 */
public class AndSpecification<T> extends AbstractSpecification<T> {

  private final List<Specification<T>> specifications;

  @SafeVarargs
  public AndSpecification(Specification<T>... specifications) {
    this.specifications = Arrays.asList(specifications);
  }

  public AndSpecification(List<Specification<T>> specifications) {
    this.specifications = specifications;
  }

  @Override
  public boolean matches(T t) {
    for (Specification<T> specification : specifications) {
      if (!specification.matches(t)) {
        return false;
      }
    }
    return true;
  }

  @Override
  public String toString() {
    return "And" + specifications;
  }
}
