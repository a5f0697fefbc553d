/*
 * Callback run once when the AtomicOperation it was registered with completes.
 */
package com.sellenia.survey.model.entity.atomicOperation;

public interface AtomicOperationListener {

	public void completed();
}
