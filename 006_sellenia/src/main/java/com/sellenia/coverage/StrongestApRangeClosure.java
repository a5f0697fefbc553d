/*
 * Closure that pushes the strongest-access-point ranges of the stored DefaultRangeManager to each
 * GeneralRangeListener it runs on.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class StrongestApRangeClosure implements Closure {
    final DefaultRangeManager manager;

    public StrongestApRangeClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    @Override
    public void execute(Object object) {
        GeneralRangeListener target = (GeneralRangeListener) object;
        // The ranges are fetched again on every execute, so each listener gets the manager's
        // current values; any other object type throws ClassCastException.
        target.strongestAPRangeUpdated(DefaultRangeManager.getStrongestApRanges(manager));
    }
}
