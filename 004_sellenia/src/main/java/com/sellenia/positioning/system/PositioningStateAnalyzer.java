package com.sellenia.positioning.system;

import com.sellenia.modelservice.MapPoint;

public interface PositioningStateAnalyzer {

	
	/**
	 * beginAnalysis and endAnalysis are passed the same PositioningState as arguments.
	 */
	public void beginAnalysis(PositioningState pState);
	
	/** Much after this period, we do no longer consider tracking history interesting:
	 * TrackingList does not return estimates before this.
	 */
	public long getAnalysisTimeWindow();

	public void analyzeHypothesis(MapPoint pMapPos, double pSpeedX, double pSpeedY, double pWeight);

	public void analyzeBornInContext(long pContextId, long pMillis, double pWeight);

	public void analyzeContextEnter(long pContextId, long pMillis, double pWeight);

	/**
	 * Stay callbacks carry a start time and an end time. Enter, exit and born callbacks carry a
	 * single time.
	 */
	public void analyzeContextStay(long pContextId, long pStartMillis, long pEndMillis, double pWeight);

	public void analyzeContextExit(long pContextId, long pMillis, double pWeight);
	

	public void analyzeBornInMap(long pMapId, long pMillis, double pWeight);

	public void analyzeMapEnter(long pMapId, long pMillis, double pWeight);

	public void analyzeMapStay(long pMapId, long pStartMillis, long pEndMillis, double pWeight);

	public void analyzeMapExit(long pMapId, long pMillis, double pWeight);
	
	
	public void analyzeStartOfHistory(long mapId, long contextId, long pMillis, double weight);

	/**
	 * The slot id is an int, while context and map ids are longs.
	 */
	public void analyzeSlotProbability(int pSlotId, double pSlotProb);

	/**
	 * Reports the survey matching probability of a slot, as opposed to its tracking probability.
	 */
	public void analyzeSlotMatchingProbability(int pSlotId, double pMatchingProb);

	public void endAnalysis(PositioningState pState);
}
