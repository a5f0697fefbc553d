package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningStatistics;
import com.sellenia.positioning.target.TargetObjectID;
import com.sellenia.positioning.target.TargetObjectInfo;

import java.util.HashMap;

import org.apache.log4j.Logger;

/**
 * Contains state attributes that are related to a target object.
 *
 */
public class TargetObjectState implements PositioningState {

    private TargetObjectID targetId;
    private LoggerConfigurator filter;
    private TrackingListener lastEstimate;
    private TimeSeries2 estimateListener;
    private ThresholdConfig status;
    private LoggerConfigurable loggerSink;
    private PositioningStatisticsImpl statistics;
    private TargetObjectInfo targetInfo;
    /**
     * -1 means no dynamic history start has been set.
     */
    private long dynamicHistoryStart = -1L;
    /**
     * Stays 0 until setTrackingHistoryTimeWindow is called.
     */
    private long trackingWindow;
    /**
     * A plain HashMap. getAttribute returns null both for a missing name and for a name stored
     * with a null value.
     */
    private HashMap attributes = new HashMap();

    /**
     * Creates a TargetObjectState instance.
     * @param targetInfo target object information
     */
    public TargetObjectState(TargetObjectInfo targetInfo) {
        // targetInfo must be non-null. Statistics and dynamic history begin in their reset state.
        this.targetInfo = targetInfo;
        this.targetId = targetInfo.getTargetObjectID();
        resetTargetObjectStatistics();
        resetDynamicTrackingHistory();
    }

    /**
     * Sets the filter instance.
     * @param filter new LoggerConfigurator instance
     */
    public void setFilter(LoggerConfigurator filter) {
        this.filter = filter;
    }

    /**
     * Sets the estimate listener.
     * @param estimateListener new TimeSeries2 instance
     */
    public void setEstimateListener(TimeSeries2 estimateListener) {
        this.estimateListener = estimateListener;
    }

    /**
     * Returns the TargetObjectID instance.
     * @return TargetObjectID instance from TargetObjectInfo
     */
    @Override
    public TargetObjectID getTargetObjectID() {
        return targetId;
    }

    /**
     * Returns the TargetObjectInfo instance.
     * @return TargetObjectInfo instance
     */
    public TargetObjectInfo getTargetObjectInfo() {
        return targetInfo;
    }

    /**
     * Returns the LoggerConfigurator instance.
     * @return LoggerConfigurator instance
     */
    public LoggerConfigurator getFilter() {
        return filter;
    }

    /**
     * Sets a position estimate instance (it can be null).
     * @param lastEstimate new TrackingListener instance
     */
    public void setLastEstimate(TrackingListener lastEstimate) {
        this.lastEstimate = lastEstimate;
    }

    /**
     * Returns the last position estimate instance.
     * @return TrackingListener instance
     */
    public TrackingListener getLastEstimate() {
        return lastEstimate;
    }

    /**
     * Returns the estimate listener.
     * @return TimeSeries2 instance
     */
    public TimeSeries2 getEstimateListener() {
        return estimateListener;
    }

    /**
     * Returns the threshold configuration instance.
     * @return ThresholdConfig instance
     */
    public ThresholdConfig getStatus() {
        return status;
    }

    /**
     * Sets the threshold configuration instance.
     * @param status new ThresholdConfig instance
     */
    public void setStatus(ThresholdConfig status) {
        this.status = status;
    }

    /**
     * Passes the logger to the filter, last estimate, status and logger sink.
     * @param sink Logger instance
     */
    public void logState(Logger sink) {
        // filter, lastEstimate, status and loggerSink must all be set. They are called in this
        // order, and a null one throws before the ones after it are reached.
        this.filter.configureLogger(sink);
        this.lastEstimate.setLogger(sink);
        this.status.logSettings(sink);
        this.loggerSink.configureLogger(sink);
    }

    /**
     * Sets the LoggerConfigurable instance.
     * @param sink LoggerConfigurable instance
     */
    public void setLoggerSink(LoggerConfigurable sink) {
        this.loggerSink = sink;
    }

    /**
     * Returns the LoggerConfigurable instance.
     * @return LoggerConfigurable instance
     */
    public LoggerConfigurable getLoggerSink() {
        return this.loggerSink;
    }

    /**
     * Returns a copy of the current target object statistics.
     * @return PositioningStatistics instance
     */
    public synchronized PositioningStatistics getTargetObjectStatistics() {
        // Runs under the same lock as resetTargetObjectStatistics, so the copy always comes from
        // one complete statistics instance.
        return this.statistics.copyStatistics();
    }

    /**
     * Returns the PositioningStatistics instance.
     * @return PositioningStatisticsImpl instance
     */
    public synchronized PositioningStatisticsImpl getStatistics() {
        // Returns the live instance. Changes made to it after return are not covered by this lock.
        return this.statistics;
    }

    /**
     * Resets current target object statistics and creates a new statistics instance.
     */
    public synchronized void resetTargetObjectStatistics() {
        // The old instance is replaced, not cleared. Anyone holding it from getStatistics keeps
        // the old counts.
        this.statistics = new PositioningStatisticsImpl();
    }

    /**
     * Specify dynamic tracking history time parameter for target object position estimates.
     * @param targetObjectTrackingEndTime tracking history end time
     */
    public void preserveDynamicTrackingHistoryUntil(long targetObjectTrackingEndTime) {
        // The value stored here is what getDynamicTrackingHistoryStart returns.
        dynamicHistoryStart = targetObjectTrackingEndTime;
    }

    /**
     * Clears the dynamic tracking history time parameter for target object position estimates.
     */
    public void resetDynamicTrackingHistory() {
        dynamicHistoryStart = -1L;
    }

    /**
     * Returns tracking history start time.
     * @return -1L if not set
     */
    @Override
    public long getDynamicTrackingHistoryStart() {
        return dynamicHistoryStart;
    }

    /**
     * Specify static tracking history time window parameter for target object position estimates.
     * @param targetObjectTrackingTimeWindow tracking history time window
     */
    public void setTrackingHistoryTimeWindow(long targetObjectTrackingTimeWindow) {
        trackingWindow = targetObjectTrackingTimeWindow;
    }

    /**
     * Returns static tracking history time window parameter for target object position estimates.
     * @return tracking history time window
     */
    @Override
    public long getTrackingHistoryTimeWindow() {
        return trackingWindow;
    }

    /**
     * Returns the attribute value for the given attribute name.
     * @param attributeName name of attribute
     * @return attribute value (null when not found)
     */
    public Object getAttribute(String attributeName) {
        return attributes.get(attributeName);
    }

    /**
     * Sets an object attribute.
     * @param attributeName name of attribute
     * @param attributeValue value of attibute
     */
    public void setAttribute(String attributeName, Object attributeValue) {
        attributes.put(attributeName, attributeValue);
    }

	/**
	 * Returns -1 when no estimate is set, otherwise the last estimate's timestamp.
	 */
	public long getLastUpdateTime() {
		if (lastEstimate != null) {
			return lastEstimate.getTimestamp();
		}
		return -1;
	}
}
