package com.sellenia.commons.specification;

/**
 * Creates at-least and at-most specifications of type SPEC for a value.
 */
public interface ComparableSpecificationFactory<SPEC, VALUE> {

  SPEC createAtLeast(VALUE value);

  SPEC createAtMost(VALUE value);
}
