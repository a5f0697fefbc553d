package com.sellenia.planning.api.util;

import com.sellenia.progress.SingleTaskProgressListener;

/**
 * A planning task that reports its progress to a listener.
 */
public interface PlanningTaskProgressReporter {

    void addProgressListener(SingleTaskProgressListener progressListener);
}
