/*
 * Pair ordering used for its side effect: each precedes call casts both arguments to integer
 * pairs, asks the collector to replace the range from the first pair's row and column to the
 * second pair's column in the source slot, then always reports true.
 */
package com.sellenia.routing;

class RangeComparatorC implements PairOrdering {

    final SlotStore collector;

    final double threshold;
    final LocationCallback options;
    final RailScanner source;

    RangeComparatorC(RailScanner source, SlotStore collector, double threshold, LocationCallback options) {
        this.source = source;
        this.collector = collector;
        this.threshold = threshold;
        this.options = options;
    }

    @Override
    public boolean precedes(Comparable a, Comparable b) {

        IntPair2 p1 = (IntPair2) a;
        IntPair2 p2 = (IntPair2) b;

        collector.replaceRange(source.slotId, p1.row, p1.column, p2.column, threshold, options);

        return true;
    }
}
