package com.sellenia.modelservice;

/**
 * Represents a scan which groups {@link SignalStrengthMeasurement}s.
 *
 */
public class Scanning {
    /**
     * One scan by one device within a survey. It covers a time interval and a channel range, and
     * all fields are fixed at construction.
     */
    private final long id;
    private final long surveyId;
    private final long deviceId;
    private final int firstScannedChannel;
    private final int lastScannedChannel;
    private final long startTime;
    private final long endTime;
    
    public Scanning(long id, long surveyId, long deviceId, long startTime, long endTime, int firstScannedChannel, int lastScannedChannel) {
        this.id = id;
        this.surveyId = surveyId;
        this.deviceId = deviceId;
        this.firstScannedChannel = firstScannedChannel;
        this.lastScannedChannel = lastScannedChannel;
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    /**
     * @deprecated Use {@link #Scanning(long, long, long, long, long, int, int)}. 
     * @param id as defined in {@link #Scanning(long, long, long, long, long, int, int)}
     * @param surveyId as defined in {@link #Scanning(long, long, long, long, long, int, int)}
     * @param deviceId as defined in {@link #Scanning(long, long, long, long, long, int, int)}
     * @param time scan time, used as both start and end time
     * @param firstScannedChannel as defined in {@link #Scanning(long, long, long, long, long, int, int)}
     * @param lastScannedChannel as defined in {@link #Scanning(long, long, long, long, long, int, int)}
     */
    @Deprecated
    public Scanning(long id, long surveyId, long deviceId, long time, int firstScannedChannel, int lastScannedChannel) {
        // Single-time form. Start and end are set equal, so getTime() returns that same time.
        this(id, surveyId, deviceId, time, time, firstScannedChannel, lastScannedChannel);
    }
    
    /**
     * @return scan start time
     */
    public long getStartTime() {
        return startTime;
    }
    
    /**
     * @return scan end time 
     */
    public long getEndTime() {
        return endTime;
    }
    
    /**
     * @deprecated Use {@link #getStartTime()}. 
     * @return scan middle time as calculated starting from scan start and end times
     */
    @Deprecated
    public long getTime() {
        // Adds half the span to the start instead of halving the sum of the times, which would
        // risk overflow. Example: start 1000 and end 1005 give 1000 + 5/2 = 1002, because integer
        // division drops the remainder.
        return getStartTime() + ((getEndTime() - getStartTime()) / 2);
    }
    
    public long getId() {
        return id;
    }
    
    public long getSurveyId() {
        return surveyId;
    }
    
    public long getDeviceId() {
        return deviceId;
    }
    
    public int getFirstScannedChannel() {
        return firstScannedChannel;
    }
    
    public int getLastScannedChannel() {
        return lastScannedChannel;
    }
    
    public String toString() {
        return "(SCAN id=" + id + " surveyID=" + surveyId + " time=" + startTime + ".." + endTime + " channels=" +
            firstScannedChannel + ".." + lastScannedChannel + ")";
    }

}
