package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

/**
 * Interface for transitions between slots.
 */
public interface TransitionRule {
	/**
	 * Decides whether moving between two slots within durationSec seconds is allowed.
	 */
	boolean isAllowedTransition(Slot from, Slot to, int dir, double durationSec);
}
