package com.sellenia.routing;

import com.sellenia.positioning.system.PositioningState;

import org.apache.log4j.Logger;

/**
 * Tracking listener that adjusts the sample history window based on positioning state changes.
 *
 * <p>This class:
 * <ul>
 *   <li>Tracks the last processed timestamp via {@link #setLastTimestamp}/{@link #getTimestamp};</li>
 *   <li>Clears or sets the window start on the {@link SampleHistory} based on the
 *       tracking history time window and the dynamic tracking history start of the state.</li>
 * </ul>
 *
 * @see SampleHistory
 */
public class TrackingWindowController implements TrackingListener {
    private SampleHistory history;
    private int lastIndex;
    private long lastTimestamp;
    private TrackingProfileConfig source;
    private RouteMarker estimate;
    /**
     * A value of -1 means no window, and applyWindow then clears the pending start.
     */
    private long windowStart;

    public TrackingWindowController(TrackingProfileConfig source) {
        this.lastTimestamp = 0L;
        this.lastIndex = -1;
        this.windowStart = -1L;
        this.history = null;
        this.source = source;
    }

    public TrackingProfileConfig getSource() {
        return this.source;
    }

    public void setLastTimestamp(long timestamp) {
        this.lastTimestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return this.lastTimestamp;
    }

    public void setHistory(SampleHistory history) {
        // Applies the last computed window to the new history at once.
        this.history = history;
        applyWindow();
    }

    public SampleHistory getHistory() {
        return this.history;
    }

    public void setLastIndex(int index) {
        this.lastIndex = index;
    }

    public int getLastIndex() {
        return this.lastIndex;
    }

    @Override
    public void setLogger(Logger logger) {
        // Logs the source's settings and does not keep the logger.
        this.source.logSettings(logger);
    }

    public void setEstimate(RouteMarker estimate) {
        this.estimate = estimate;
    }

    public RouteMarker getEstimate() {
        return this.estimate;
    }

    @Override
    public void onStateChanged(PositioningState state, long time) {
        // Reset first so that a state with neither setting clears an earlier window.
        this.windowStart = -1L;
        // A non-positive window disables this bound.
        if (state.getTrackingHistoryTimeWindow() > 0) {
            this.windowStart = time - state.getTrackingHistoryTimeWindow();
        }
        // When both apply, the earlier start wins and keeps the wider window. For example, time
        // 10000 with window 3000 gives 7000, and a dynamic start of 5000 lowers it to 5000.
        if (state.getDynamicTrackingHistoryStart() > 0) {
            if (this.windowStart < 0) {
                this.windowStart = state.getDynamicTrackingHistoryStart();
            } else {
                this.windowStart = Math.min(this.windowStart,
                        state.getDynamicTrackingHistoryStart());
            }
        }
        applyWindow();
    }

    private void applyWindow() {
        if (this.history != null) {
            if (this.windowStart < 0) {
                this.history.clearPending();
            } else {
                this.history.setPending(this.windowStart);
            }
        }
    }

    public void resetTimestamp() {
        this.lastTimestamp = 0L;
    }
}
