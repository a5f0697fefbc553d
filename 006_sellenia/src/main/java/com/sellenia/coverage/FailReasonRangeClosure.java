/*
 * Closure that pushes the fail-reason ranges of the stored DefaultRangeManager to each
 * GeneralRangeListener it runs on.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class FailReasonRangeClosure implements Closure {
    final DefaultRangeManager manager;

    public FailReasonRangeClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute(Object object) {
        GeneralRangeListener target = (GeneralRangeListener) object;
        // The ranges are fetched again on every execute, so each listener gets the manager's
        // current values; any other object type throws ClassCastException.
        target.failReasonRangeUpdated(DefaultRangeManager.getFailReasonRanges(manager));
    }
}
