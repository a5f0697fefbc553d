/*
 * Wraps a Runnable so that calls to run() made while one or more block() calls are outstanding are
 * deferred. Any number of such calls collapse into a single run, which happens when the last
 * matching unblock() brings the count back to zero.
 */
package com.sellenia.sitesurvey.util;

/**
 * A class to keep sets of statements blocked.
 */
public class BlockableRunnable implements Runnable {

	private final Runnable runnable;
	private int blockingCount;
	private boolean mustRunAfterUnblocked;

	public BlockableRunnable(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	public void run() {
		if (isBlocked()) {
			mustRunAfterUnblocked = true;
			return;
		}
		runnable.run();
	}

	public void block() {
		blockingCount++;
	}

	public void unblock() {
		// Calling unblock more often than block is rejected, keeping the count from going
		// negative.
		if (blockingCount <= 0)
			throw new IllegalStateException("error in nesting block/unblocks");
		blockingCount--;
		// Example: block, block, run, run, unblock (still blocked, nothing runs), unblock (count
		// 0, wrapped task runs once).
		if (!isBlocked() && mustRunAfterUnblocked) {
			mustRunAfterUnblocked = false;
			runnable.run();
		}
	}

	private boolean isBlocked() {
		return blockingCount > 0;
	}

}
