package com.sellenia.sitesurvey.ui.handle;

/**
 * Handles default to a valid position, deletable, not solo, with no drag threshold and no work on
 * completing a move.
 */
public abstract class AbstractHandle implements Handle {

	/**
	 * This implementation always returns <code>true</code>
	 */
	public boolean hasValidPosition() {
		return true;
	}

	/**
	 * This implementation always returns <code>true</code>
	 */
	public boolean canDelete() {
		return true;
	}

	/**
	 * This is a NOP
	 */
	public void completeMoving() {
	}
	
	/**
	 * This implementation always returns <code>false</code>
	 */
	public boolean isSolo() {
		return false;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public double getDragThreshold() {
		// Zero means no threshold is applied.
		return 0;
	}

}
