package com.sellenia.modelservice;

import java.util.Date;

/**
 * Base for timestamped survey readings. Ordering uses the timestamp only, so two readings taken at
 * the same moment compare as 0 even when other fields differ.
 */
public class Measurement implements Comparable {
    protected final long surveyId;
    protected final Date timestamp;
    protected final float belief;
    
    public Measurement(long surveyId, Date timestamp) {
        // Belief defaults to 1.
        this(surveyId, timestamp, 1f);
    }
    
    public Measurement(long surveyId, Date timestamp, float belief) {
        this.surveyId = surveyId;
        this.timestamp = timestamp;
        this.belief = belief;
    }
    
    /**
     * Copies field references, so the copy shares the same Date instance as the source.
     */
    public Measurement(Measurement ss) {
        this.surveyId = ss.surveyId;
        this.timestamp = ss.timestamp;
        this.belief = ss.belief;
    }
    
    public long getSurveyId() {
        return surveyId;
    }
    
    public Date getTimestamp() {
        return timestamp;
    }
    
    public float getBelief() {
        return belief;
    }

    /**
     * Returns a list of value type ids supported by this measurement.
     *
     * @return a list of value type ids supported by this measurement
     */
    public long[] getSupportedValueTypeIds() {
        // The base class supports no value types, which is why the two value accessors below
        // throw.
        return new long[0];
    }

    /**
     * Returns the value of this measurement with the given value type
     * ID. Not implemented in this class.
     *
     * @param typeId id for the value type
     * @return the value
     */
    public Object getValue(long typeId) {
        throw new UnsupportedOperationException("Not yet implemented.");
    }

    /**
     * Returns all values of this measurement. Not implemented in this class.
     *
     * @return the values (in same order as {@link #getSupportedValueTypeIds})
     */
    public Object[] getAllValues() {
        throw new UnsupportedOperationException("Not yet implemented.");
    }
    
    /**
     * Throws ClassCastException for a non-Measurement argument and NullPointerException if either
     * timestamp is null.
     */
    public int compareTo(Object o) {
        Measurement w = (Measurement)o;
        long myTime = this.getTimestamp().getTime();
        long itsTime = w.getTimestamp().getTime();

        // Compares instead of subtracting, because a long difference could overflow or be cut
        // short when narrowed to int.
        if(myTime < itsTime)
            return -1;
        else if(myTime == itsTime)
            return 0;
        else
            return 1;
    }
}
