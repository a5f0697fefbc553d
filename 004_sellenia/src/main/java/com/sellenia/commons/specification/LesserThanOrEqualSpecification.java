package com.sellenia.commons.specification;

import com.sellenia.commons.functors.Transformer;

/**
 * Matches objects that are lesser than or equal to the right-hand object.
 */
public class LesserThanOrEqualSpecification<T extends Comparable<T>> extends ComparableSpecification<T> {

  public LesserThanOrEqualSpecification(T rightHandObject) {
    super(rightHandObject);
  }

  public LesserThanOrEqualSpecification(T rightHandObject, Transformer<T, String> formatter) {
    super(rightHandObject, formatter);
  }

  @Override
  protected boolean accepts(int comparison) {
    return comparison <= 0;
  }

  @Override
  protected String operator() {
    return "<=";
  }
}
