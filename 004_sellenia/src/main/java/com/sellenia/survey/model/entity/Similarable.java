/*
 * Generic contract for comparing an object for similarity with another of type T.
 */
package com.sellenia.survey.model.entity;

public interface Similarable<T> {

	public boolean isSimilar(T other);
}
