package com.sellenia.modelservice;

import java.util.Date;

/**
 * Reading of one logical signal source within a scan. Unlike the base fields, the source id can be
 * reassigned later.
 */
public class SignalMeasurement extends Measurement {
    private long scanningId;
    private long logicalSignalSourceId;
    
    public SignalMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId) {
        // Belief defaults to 1.
        this(surveyId, time, scanningId, logicalSignalSourceId, 1.0f);
    }
    
    public SignalMeasurement(long surveyId, Date time, long scanningId, long logicalSignalSourceId, float belief) {
        super(surveyId, time, belief);
        this.scanningId = scanningId;
        this.logicalSignalSourceId = logicalSignalSourceId;
    }
    
    /**
     * Copy constructor. Calling setLogicalSignalSourceId on the copy later does not affect the
     * original.
     */
    public SignalMeasurement(SignalMeasurement ss) {
        super(ss);
        this.scanningId = ss.scanningId;
        this.logicalSignalSourceId = ss.logicalSignalSourceId;
    }
    
    public long getScanningId() {
        return scanningId;
    }

    /**
     * Returns the logical signal source id of the signal source which was
     * used when this measurement was taken.
     *
     * @return the logical signal source id
     */
    public long getLogicalSignalSourceId() {
        return logicalSignalSourceId;
    }
    
    public void setLogicalSignalSourceId(long lssid) {
        this.logicalSignalSourceId = lssid;
    }
}
