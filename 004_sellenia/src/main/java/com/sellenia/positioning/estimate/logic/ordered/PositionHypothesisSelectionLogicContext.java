package com.sellenia.positioning.estimate.logic.ordered;

import com.sellenia.positioning.estimate.PositionHypothesis;

/**
 * Holds the state shared between calls of the ordered hypo selection 
 * logics: the time of the last selected hypo, the time of the last call 
 * and the best supplementary hypo found so far.
 */
public class PositionHypothesisSelectionLogicContext {
	
	private long mLastSelectedTime;
    private long mLastTimeNow;
    private PositionHypothesis bestSupplementaryHypo = null;
    
	public PositionHypothesisSelectionLogicContext() {
		// -1 means nothing has been selected and no call has been made yet.
		mLastSelectedTime = -1;
		mLastTimeNow = -1;
		bestSupplementaryHypo = null;
	}

	/*
	 * package-private so only the selection logics in this package can change it
	 */
	void setLastSelectedTime(long pLastSelectedTime) {
		mLastSelectedTime = pLastSelectedTime;
		bestSupplementaryHypo = null;
	}

	void setLastTimeNow(long pLastTimeNow) {
		mLastTimeNow = pLastTimeNow;
	}
	
	long getLastSelectedTime() {
		return mLastSelectedTime;
	}

	long getLastTimeNow() {
		return mLastTimeNow;
	}

	/**
	 * Restores the constructor state for every logic sharing this context.
	 */
	public void reset() {
		mLastSelectedTime = -1;
		mLastTimeNow = -1;
		bestSupplementaryHypo = null;

	}

	protected PositionHypothesis getBestSupplementaryHypo() {
		return bestSupplementaryHypo;
	}

	protected void setBestSupplementaryHypo(PositionHypothesis hypo) {
		bestSupplementaryHypo = hypo;
	}
}
