package com.sellenia.routing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Collects ranges given by their two end values and merges the overlapping ones. Two ranges are
 * merged only when the key test accepts their starts (for example, when both lie on the same
 * row). build() returns the merged ranges in ascending order as start/end pairs.
 */
public class IntervalMerger {

    private static final Comparator BY_START = new Comparator() {
        public int compare(Object a, Object b) {
            return ((Comparable[]) a)[0].compareTo(((Comparable[]) b)[0]);
        }
    };

    private final ValueComparator sameKey;

    private final List ranges = new ArrayList();

    public IntervalMerger(ValueComparator sameKey) {
        this.sameKey = sameKey;
    }

    /**
     * Adds the range from one value to the other; the ends may be given in either order.
     */
    public void addRange(Comparable from, Comparable to) {
        if (from.compareTo(to) <= 0) {
            ranges.add(new Comparable[] {from, to});
        } else {
            ranges.add(new Comparable[] {to, from});
        }
    }

    /** Drops the ranges added so far. */
    public void clear() {
        ranges.clear();
    }

    /**
     * Merges the ranges added so far. The result holds, for each merged range, an entry for its
     * start (flag true) followed by an entry for its end (flag false).
     */
    public SegmentPairValidator build() {
        List sorted = new ArrayList(ranges);
        Collections.sort(sorted, BY_START);
        List merged = new ArrayList();
        Comparable start = null;
        Comparable end = null;
        for (int i = 0; i < sorted.size(); i++) {
            Comparable[] range = (Comparable[]) sorted.get(i);
            if (start != null && sameKey.isOrdered(start, range[0]) && range[0].compareTo(end) <= 0) {
                if (range[1].compareTo(end) > 0) {
                    end = range[1];
                }
            } else {
                if (start != null) {
                    merged.add(new ComparableEntry(start, true));
                    merged.add(new ComparableEntry(end, false));
                }
                start = range[0];
                end = range[1];
            }
        }
        if (start != null) {
            merged.add(new ComparableEntry(start, true));
            merged.add(new ComparableEntry(end, false));
        }
        return new SegmentPairValidator(
            (ComparableEntry[]) merged.toArray(new ComparableEntry[merged.size()]));
    }
}
