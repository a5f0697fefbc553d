package com.sellenia.walldetection;

import com.sellenia.util.Counter;

/** Counters for the neighbor graph algorithm
 */
class NeighborGraphCounters {
    /**
     * candidatePairCounter counts every edge added. neighborPairCounter counts only those within
     * maxNeighborDistanceM.
     */
    Counter candidatePairCounter = new Counter();
    Counter neighborPairCounter = new Counter();
}
