package com.sellenia.modelservice.util;

/**
 * A logic that analyses a distribution of signal source related data,
 * for instance a SignalStatistics.SignalValueSummary[] array,
 * and decides based on the logic whether to split the array into two parts.
 *
 */
public interface SignalSeriesSplitLogic {

    public void reset();
    /**
     * No method returns a split decision, so callers learn of one only through registered
     * listeners.
     */
    public void addListener(SplitLogicListener listener);
    public void removeListener(SplitLogicListener listener);
}
