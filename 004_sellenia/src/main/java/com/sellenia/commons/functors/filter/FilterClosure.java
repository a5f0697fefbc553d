package com.sellenia.commons.functors.filter;

import com.sellenia.commons.functors.Closure;
import com.sellenia.commons.specification.Specification;

/**
 * Passes on to the wrapped closure only the elements that match the specification.
 */
public class FilterClosure<T> implements Closure<T> {

  private final Specification<T> specification;
  private final Closure<T> closure;

  public FilterClosure(Specification<T> specification, Closure<T> closure) {
    this.specification = specification;
    this.closure = closure;
  }

  @Override
  public void execute(T element) {
    if (specification.matches(element)) {
      closure.execute(element);
    }
  }
}
