/*
 * Callback that receives each newly calculated SignalStatistics; NULL is a shared listener that
 * discards them.
 */
package com.sellenia.modelservice.util;

import com.sellenia.modelservice.SignalStatistics;

public interface SignalStatisticsListener
{
    public static final SignalStatisticsListener NULL = new SignalStatisticsListener() {
        public void handleSignalStatistics(SignalStatistics stats) {}
    };

    public abstract void handleSignalStatistics(SignalStatistics stats);
}
