/*
 * Concrete ordered logic whose candidates need finite coordinates and a time strictly after the
 * last selected time; a hypothesis must also meet its own quality requirements, but only while the
 * last selection is still fresh.
 */
package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.positioning.estimate.PositionHypothesis;

/**
 * Selection logic that combines quality and time -- conservative approach
 */
public class AccurateOrderedPositionHypothesisSelectionLogic extends
		AbstractAccurateOrderedPositionHypothesisSelectionLogic {

	public AccurateOrderedPositionHypothesisSelectionLogic(
			PositionHypothesisSelectionLogicContext pContext,
			long pExpiredMillis,
			long pFreshMillis) {
		super(pContext, pExpiredMillis, pFreshMillis);
	}


	public boolean meetsQualityRequirements(final PositionHypothesis hypo) {
		return hypo.meetsQualityRequirements();
	}
	
	protected final boolean isValidHypothesis(final PositionHypothesis pHypo,
			final long pLastSelectedTime, final boolean pIsLastSelectedFresh) {
		if (!hasValidCoordinates(pHypo)) {
			return false;
		}
		final long hypoTime = pHypo.getTime();
		if (pLastSelectedTime >= hypoTime) {
			return false;
		}
		if (meetsQualityRequirements(pHypo)) {
			return true;
		}
		// Once the last selection has gone stale, a newer low-quality hypothesis is accepted so
		// that a position can still be produced.
		if (!pIsLastSelectedFresh) {
			return true;
		}
		return false;
	}
    
}
