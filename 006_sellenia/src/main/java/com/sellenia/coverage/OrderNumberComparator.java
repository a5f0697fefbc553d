/*
 * Orders ErrorVector objects by ascending order number.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.ErrorVector;
import com.sellenia.positioning.analysis.PositioningAccuracyStatisticsImp;

import java.util.Comparator;

public class OrderNumberComparator implements Comparator {
    
    final PositioningAccuracyStatisticsImp statistics;

    public OrderNumberComparator( PositioningAccuracyStatisticsImp statistics) {
        this.statistics = statistics;
    }

    public int compare(final Object arg0, final Object arg1) {
        final ErrorVector pev = (ErrorVector) arg0;
        final ErrorVector pev2 = (ErrorVector) arg1;
        // The sign of the difference alone decides the result, so for example 7 against 3 gives 1.
        final double diff = pev.getOrderNumber() - pev2.getOrderNumber();
        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
    }
}
