package com.sellenia.positioning.system;

/**
 * This class represents per PositioningState (aka. positioning target object)
 * statistics of the positioning process.
 * Statistics counters start from 0. They are reset at certain point of PositioningState
 * lifecycle.
 * 
 *
 */
public interface PositioningStatistics {

	/** Total number of quantity signal sources, this target lacks from the sent
	 * signal list (because their accuracy is < some threshold, or real-time
	 * processing has been slow in the past).
	 * 
	 * IMPORTANT: this statistics is not updated until before PositioningSystem.performRequest.
	 */
	public long getLowQualityCount();

	/** Total number of history resets by this estimation history.
	 * This may be caused either by shift in the tracking area (exit, and
	 * reselection of the area performed before update)
	 * or when tracking history time window is exceeded.
	 *
	 * IMPORTANT: this statistics is not updated until before PositioningSystem.performRequest.
	 */
	public long getHistoryResetCount();
	
	/** Total number of times, the estimation for this target has not gotten
	 * any position hypothesis, even when signal list was ok
	 * for the requested target ID (updates got some supplementary quality measurements).
	 *
	 * IMPORTANT: this statistics is not updated until before PositioningSystem.performRequest.
	 */
	public long getInvalidSignalVectorCount();

	/** Returns time lenght of the current history (last requested estimate
	 * minus first of current history).
	 */
	public long getCurrentHistoryLenght();

	
}
