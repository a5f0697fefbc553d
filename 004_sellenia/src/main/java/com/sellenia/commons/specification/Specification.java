package com.sellenia.commons.specification;

/**
 * A predicate over objects of type T, used to select elements from repositories and lists.
 */
public interface Specification<T> {

  boolean matches(T t);
}
