package com.sellenia.routing;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStatistics;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SignalValueSummary;
import com.sellenia.modelservice.util.SignalStatisticsBuilder;
import com.sellenia.modelservice.util.SignalStatisticsListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Builds signal statistics using maximum signal over a time window.
 */
public class WindowMaxSignalBuilder implements SignalStatisticsBuilder {
    /**
     * Only scans and measurements carrying this survey id are processed.
     */
    private long surveyId;
    private long windowMillis;

    // Current state
    private long currentScanningId = -1;
    /**
     * -1 means no open window. For currentScanningId it means no current scan.
     */
    private long windowStart = -1;
    private long windowEnd = -1;
    private double scanCount = 0;
    static boolean verbose = false;

    // Data
    private LinkedList pendingScans = new LinkedList();
    /**
     * pendingScans holds scans in arrival order. The current scan stays at the front until a
     * measurement for another scan removes and accounts it. This map holds per-source stats for
     * the open window.
     */
    private HashMap sourceAccumulators = new HashMap();

    // Listener
    private SignalStatisticsListener listener = SignalStatisticsListener.NULL;

    /**
     * Creates signal statistics builder for a time window.
     * Note that listener cannot be null.
     * @param surveyId survey used for distributing scans
     * @param windowMillis duration of building window in milliseconds
     * @param listener listener that receives built stats
     */
    WindowMaxSignalBuilder(long surveyId, long windowMillis,
                           SignalStatisticsListener listener) {
        this.surveyId = surveyId;
        this.windowMillis = windowMillis;
        this.listener = listener;
    }

    /**
     * Adds a scanning for building statistics. Only scans
     * with matching survey identifier are considered.
     */
    @Override
    public void addScanning(Scanning scanning) {
        if (scanning.getSurveyId() != surveyId) {
            return;
        }
        pendingScans.add(scanning);
    }

    int counter = 0;

    /**
     * Adds a measurement for receiving data. Only measurements
     * associated to a scan with matching survey identifier are considered.
     */
    @Override
    public void addSignalStrengthMeasurement(SignalStrengthMeasurement m) {
        if (m.getSurveyId() != surveyId) {
            return;
        }
        // Ignore previous scans, that are out of sequence
        if ((currentScanningId < 0 ||
            m.getScanningId() != currentScanningId) && 
            !advanceTo(m.getScanningId())) {
            // If the scan never arrived, the whole queue was consumed looking for it, and the
            // measurement is dropped.
            return;
        }
        // Accumulate
        RunningStats acc = getAccumulator(m.getLogicalSignalSourceId(),
                                          sourceAccumulators);
        // Keyed by logical source id; each measurement has weight 1.0.
        acc.add(m.getScanningId(), m.getSignalStrength(), 1.0);
    }

    /** Get accumulator for a source identifier. */
    private RunningStats getAccumulator(long id, HashMap map) {
        RunningStats acc = (RunningStats)map.get(id);
        if (acc == null) {
            acc = new RunningStats();
            map.put(id, acc);
        }
        return acc;
    }

    /**
     * Advance in scan queue. If the corresponding scan has not
     * arrived yet (queue does not contain the scan) returns false.
     * Otherwise changes current scan, accounts passed scans,
     * and if window length has elapsed outputs current statistics.
     */
    private boolean advanceTo(long targetId) {
        while (!pendingScans.isEmpty()) {
            // Advance in scanning queue
            Scanning s = (Scanning)pendingScans.getFirst();
            // Scans ahead of the target are closed: each is counted and may close the window.
            if (s.getId() != targetId) {
                // Account the scan and continue
                pendingScans.removeFirst();
                accountScan(s);
                continue;
            }
            // Pending list has reached target id
            // Build new statistics if we are over the window length
            if (windowStart > 0 &&
                s.getStartTime()-windowStart > windowMillis) {
                emitStatistics();
            }
            // The target stays queued and is accounted only when a later scan id arrives.
            currentScanningId = targetId;
            return true;
        }
        // Scanning not in pending list
        return false;
    }

    /** Account one scan to current statistics. */
    private void accountScan(Scanning s) {
        scanCount += 1.0;
        // Update time window
        if (windowStart < 0 || s.getStartTime() < windowStart) {
            windowStart = s.getStartTime();
        }
        if (windowEnd < 0 || s.getEndTime() > windowEnd) {
            windowEnd = s.getEndTime();
        }
        // Window length reached
        if (windowEnd-windowStart >= windowMillis) {
            emitStatistics();
        }
    }

    /** Emit built statistic data. */
    private void emitStatistics() {
        // Fill summary measurement data
        SignalValueSummary [] measurements;
        // One summary is built per source seen in the window. The scan count is the window total,
        // shared by all sources.
        measurements = new SignalValueSummary[sourceAccumulators.size()];
        int ix = 0;
        for (Iterator i = sourceAccumulators.entrySet().iterator();
             i.hasNext();) {
            Map.Entry entry = (Map.Entry)i.next();
            long source = ((Long)entry.getKey()).longValue();
            RunningStats acc = (RunningStats)entry.getValue();
            // Pending values are committed before sum, mean, variance and max are read.
            acc.commitPending();
            SignalValueSummary m = new SignalValueSummary(
                source,
                (float)scanCount,
                (float)acc.sum,
                acc.mean(),
                acc.variance(),
                acc.getMaxValue(),
                1.0f
            );
            measurements[ix++] = m;
        }
        // Publish and reset statistic accumulation
        SignalStatistics s = new SignalStatistics(surveyId, windowStart, windowEnd,
                                                  measurements, SignalStatistics.EMPTY_SUMMARY);
        listener.handleSignalStatistics(s);
        // Resetting currentScanningId forces the next measurement through advanceTo.
        sourceAccumulators.clear();
        currentScanningId = -1;
        windowStart = -1;
        windowEnd = -1;
        scanCount = 0;
    }

    /**
     * Force statistics building if we already have a partial statistic
     * record waiting for completion.
     */
    @Override
    public void forceBuild() {
        // Only acts when the current scan is still at the front of the queue.
        if (currentScanningId < 0 || 
            pendingScans.isEmpty() ||
            ((Scanning)pendingScans.getFirst()).getId() != currentScanningId) {
            return;
        }
        accountScan((Scanning)pendingScans.removeFirst());
        if (scanCount > 0) {
            emitStatistics();
        }
    }

    /** Reset builder. */
    @Override
    public void reset() {
        // Clears queued scans, accumulated stats, window bounds and current scan.
        pendingScans.clear();
        sourceAccumulators.clear();
        currentScanningId = -1;
        windowStart = -1;
        windowEnd = -1;
        scanCount = 0;
    }

    /** @see SignalStatisticsBuilder. */
    public void setSignalStatisticsListener(SignalStatisticsListener listener) {
        this.listener = listener;
    }

    /**
     * Get version and name of the statistics building algorithm.
     */
    public String getBuilderVersion() {
        return "Maximum signal strength in a time-window, v1.0";
    }
}
