/*
 * Update listener that defers its reaction until the current AtomicOperation completes, or reacts
 * at once when none is open.
 */
package com.sellenia.survey.model.entity.atomicOperation;

import com.sellenia.commons.event.UpdateListener;

public abstract class AtomicAwareUpdateListener implements UpdateListener, AtomicOperationListener {

	@Override
	public final void stateUpdated() {

		AtomicOperation operation = AtomicOperation.current();

		if (operation.isActive() && !operation.isCompleting()) {
			operation.registerListener(this);
		} else {
			stateUpdatedAtomically();
		}
	}

	@Override
	public void completed() {

		stateUpdatedAtomically();
	}

	public abstract void stateUpdatedAtomically();
}
