package com.sellenia.modelservice;

import java.util.List;

/**
 * As input it can take an initial set of {@link SignalStrengthMeasurement}
 * via the {@link #initialize(List)} method. Afterwards, it gets queried for the 
 * estimated signal strength of a signal source via the {@link #getSignal(long)} method.
 * 
 *
 */
public interface SignalInterpolator {
    /**
     * Returns a float although measurements hold double strengths, so precision may be lost.
     */
    float getSignal(long signalSourceId);
    void reset();
    void initialize(List<SignalStrengthMeasurement> measurements);
}
