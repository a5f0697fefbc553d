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

  /**
   * A conjunction starting with the specification, to be extended with and().
   */
  public static <T> AndSpecification<T> create(Specification<T> specification) {
    List<Specification<T>> list = new java.util.ArrayList<Specification<T>>();
    list.add(specification);
    return new AndSpecification<T>(list);
  }

  /**
   * A new conjunction of these specifications and the other one.
   */
  @Override
  public AndSpecification<T> and(Specification<T> other) {
    List<Specification<T>> list = new java.util.ArrayList<Specification<T>>(specifications);
    list.add(other);
    return new AndSpecification<T>(list);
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
