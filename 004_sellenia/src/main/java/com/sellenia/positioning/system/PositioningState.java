package com.sellenia.positioning.system;

import com.sellenia.positioning.target.TargetObjectID;

/** This class represents state for one moving object.
 * GeometryTransaction and PositioningState always come in pairs:
 * this defines positioning for one object for all times.
 * PositioningState - GeometryTransaction pairs may not be added/deleted during
 * request processing.
 * 
 *
 */
public interface PositioningState {

	/**
	 * Each state belongs to one target object.
	 */
	public TargetObjectID getTargetObjectID();
	
	/**
	 * The counters start from 0 and are cleared by resetTargetObjectStatistics.
	 */
	public PositioningStatistics getTargetObjectStatistics();

	public void resetTargetObjectStatistics();
	
	/**
	 * Only this method and resetDynamicTrackingHistory act on the dynamic history directly.
	 */
	public void preserveDynamicTrackingHistoryUntil(long preservedUntilTime);

	/** Call this when doing something unpredictable that will
	 * interrupt the tracking history chain..
	 */
	public void resetDynamicTrackingHistory();

	/**
	 * @return time when first estimate of the current dynamic tracking history was performed
	 */
	public long getDynamicTrackingHistoryStart();

	/** Sets the maximum time interval in the position tracking mode.
	 * By default, system may set some limited default lenght on the history,
	 * and it is not necessary to call this method at all.
	 * @param pTimeWindowLengthMs must be > 0
	 */
	public void setTrackingHistoryTimeWindow(long pTimeWindowLengthMs);

	/**
	 * @return the set tracking history time window lenght ms.
	 */
	public long getTrackingHistoryTimeWindow();

}
