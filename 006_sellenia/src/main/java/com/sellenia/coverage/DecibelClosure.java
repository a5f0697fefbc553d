/*
 * Closure that, on execute, casts its argument to GeneralRangeListener and passes it the decibel
 * ranges fetched from the manager at that moment, so each call sees the manager's current ranges.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class DecibelClosure implements Closure {

    final DefaultRangeManager manager;

    public DecibelClosure(DefaultRangeManager manager) {
        this.manager = manager;
    }

    /** {@inheritDoc} */
    public void execute(Object listener) {
        ((GeneralRangeListener) listener)
                .decibelRangeUpdated(DefaultRangeManager
                        .getDecibelRanges(manager));

    }
}
