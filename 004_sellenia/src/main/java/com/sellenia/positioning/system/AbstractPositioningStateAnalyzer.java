/*
 * Gives every PositioningStateAnalyzer callback an empty body, so a subclass overrides only the
 * hooks it needs and inherits no-ops for the rest. The class is abstract but declares no abstract
 * methods, so using it still takes a subclass.
 */
package com.sellenia.positioning.system;

import com.sellenia.modelservice.MapPoint;

public abstract class AbstractPositioningStateAnalyzer implements
		PositioningStateAnalyzer {

    /**
     * These hooks ignore their arguments, including null states or zero weights, and beginAnalysis
     * and endAnalysis do no setup or teardown.
     */
    @Override
    public void beginAnalysis(PositioningState pState) {
	}

    @Override
    public long getAnalysisTimeWindow() {
    	// Zero is the default window; a subclass overrides this to report another length.
    	return 0;
    }
    
	@Override
	public void analyzeHypothesis(MapPoint pMapPos, double pSpeedX,
			double pSpeedY, double pWeight) {
	}

	@Override
	public void analyzeContextEnter(long pContextId, long pMillis, double pWeight) {
	}

	@Override
	public void analyzeContextStay(long pContextId, long pStartMillis,
			long pEndMillis, double pWeight) {
	}

	@Override
	public void analyzeContextExit(long pContextId, long pMillis, double pWeight) {
	}

	@Override
	public void analyzeBornInContext(long pContextId, long pMillis, double pWeight) {
	}

	@Override
	public void endAnalysis(PositioningState pState) {
	}

	@Override
	public void analyzeBornInMap(long pMapId, long pMillis, double pWeight) {
	}

	@Override
	public void analyzeMapEnter(long pMapId, long pMillis, double pWeight) {
	}

	@Override
	public void analyzeMapStay(long pMapId, long pStartMillis, long pEndMillis,
			double pWeight) {
	}

	@Override
	public void analyzeMapExit(long pMapId, long pMillis, double pWeight) {
	}

	@Override
	public void analyzeStartOfHistory(long pMapId, long pContextId,
			long pMillis, double pWeight) {
	}

	@Override
	public void analyzeSlotProbability(int pSlotId, double pSlotProb) {
	}

	@Override
	public void analyzeSlotMatchingProbability(int pSlotId, double pMatchingProb) {
	}
	
}
