/*
 * Wraps a Runnable so that, during an active AtomicOperation, it runs only once that operation
 * completes.
 */
package com.sellenia.survey.model.entity.atomicOperation;

public class AtomicAwareRunnable implements Runnable, AtomicOperationListener {

	private final Runnable runnable;

	public AtomicAwareRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {

		AtomicOperation operation = AtomicOperation.current();

		// While the operation is completing, registering would throw, so the task runs at once
		// instead. The listener set keeps one entry per wrapper, so repeated calls within one
		// operation run the task once.
		if (operation.isActive() && !operation.isCompleting()) {
			operation.registerListener(this);
		} else {
			runnable.run();
		}
	}

	@Override
	public void completed() {
		runnable.run();
	}
}
