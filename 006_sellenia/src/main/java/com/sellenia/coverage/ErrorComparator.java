/*
 * Orders ErrorVector objects by error for sorting. Vectors without a defined vector come before
 * defined ones.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.analysis.ErrorVector;
import com.sellenia.positioning.analysis.PositioningAccuracyStatisticsImp;

import java.util.Comparator;

public class ErrorComparator implements Comparator {
    
    final PositioningAccuracyStatisticsImp statistics;

    public ErrorComparator( PositioningAccuracyStatisticsImp statistics) {
        this.statistics = statistics;
    }

    /**
     * If either vector is undefined, the error is not consulted: undefined against defined gives
     * -1, defined against undefined gives 1, and two undefined vectors compare equal. Defined
     * vectors order by ascending error. For example, errors 2.5 and 4.0 give -1.
     */
    public int compare(final Object arg0, final Object arg1) {
        final ErrorVector pev = (ErrorVector) arg0;
        final ErrorVector pev2 = (ErrorVector) arg1;
        final boolean pevDefined = pev.vectorDefined();
        final boolean pev2Defined = pev2.vectorDefined();
        if( !pevDefined || !pev2Defined) {
            if( pev2Defined) {
                return -1;
            } else {
                return pevDefined ? 1 : 0;
            }
        }
        final double diff = pev.getError() - pev2.getError();
        return diff < 0 ? -1 : diff > 0 ? 1 : 0;
    }
}
