package com.sellenia.modelservice.util;

import com.sellenia.modelservice.Scanning;
import com.sellenia.modelservice.SignalStrengthMeasurement;

/**
 * Push-style builder. Inputs are fed in one at a time, and results go to the listener as they are
 * computed, not as return values. forceBuild flushes whatever is still pending.
 */
public interface SignalStatisticsBuilder
{
    public static final String NAME = "SignalStatisticsBuilder";

    /**
     * {@link Scanning}s must be added to the
     * builder in time order!
     */
    public abstract void addScanning(Scanning scanning);

    /**
     * {@link SignalStrengthMeasurement}s must be added to
     * the builder in time order!
     */
    public abstract void addSignalStrengthMeasurement(SignalStrengthMeasurement sigMeas);

    /**
     * set the listener that is informed when new
     * SignalStatistics have been calculated.
     */
    public abstract void setSignalStatisticsListener(SignalStatisticsListener listener);

    /**
     * Empty the internal state, forgetting everything.
     *
     */
    public abstract void reset();
    
    /**
     * Build statistics from the data added so far
     * without waiting for further input.
     *
     */
    public abstract void forceBuild();

    /**
     * get a string labelling the version of this
     * implementation.
     */
    public abstract String getBuilderVersion();

}
