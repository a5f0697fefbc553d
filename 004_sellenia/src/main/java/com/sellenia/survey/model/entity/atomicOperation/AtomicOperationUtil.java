/*
 * Runs code inside the current AtomicOperation, or inside a new one that it owns and completes
 * itself.
 */
package com.sellenia.survey.model.entity.atomicOperation;

public class AtomicOperationUtil {

	public static void runAndMaybeCompleteAtomicOperation(Runnable runnable) {

		AtomicOperation atomicOperation = AtomicOperation.current();
		boolean shouldComplete = false;

		if (!atomicOperation.isActive()) {
			shouldComplete = true;
			atomicOperation = AtomicOperation.start();
		}

		try {
			runnable.run();
		} finally {

			// Completion happens in finally, so deferred listeners still run even when the
			// runnable throws. execute cancels in that case instead.
			if (shouldComplete) {
				atomicOperation.complete();
			}
		}
	}
}
