package com.sellenia.routing;

/**
 * Time range given by getStartTime and getEndTime, plus an accepts test on a ContextFilter2 key.
 */
public interface TimeWindowFilter {

    long getStartTime();
    long getEndTime();
    boolean accepts(ContextFilter2 key);
}
