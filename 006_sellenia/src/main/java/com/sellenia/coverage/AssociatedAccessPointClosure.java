/*
 * Closure built around a range array captured at construction; execute casts its argument to
 * GeneralRangeListener and reports that array as an associated access point range update.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.Range;
import com.sellenia.visualization.administration.DefaultRangeManager;

import org.apache.commons.collections.Closure;

public class AssociatedAccessPointClosure implements Closure {

    /**
     * The reference is stored, not copied, so later changes to the array show up in later execute
     * calls.
     */
    final Range[] ranges;

    final DefaultRangeManager manager;

    public AssociatedAccessPointClosure(DefaultRangeManager manager,
            Range[] ranges) {
        this.manager = manager;
        this.ranges = ranges;
    }

    /** {@inheritDoc} */
    public void execute(Object listener) {
        ((GeneralRangeListener) listener).associatedAccessPointRangeUpdated(ranges);

    }
}
