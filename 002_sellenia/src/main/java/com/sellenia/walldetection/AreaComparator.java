/*
 * Orders GraphCycle objects by getArea2, smallest first, for sorting cycle lists by area.
 */
package com.sellenia.walldetection;

import java.util.Comparator;

class AreaComparator implements Comparator {

    final GraphCycleHierarchyBuilder outer;

    AreaComparator(GraphCycleHierarchyBuilder outer) {
        this.outer = outer;
    }

    public int compareByArea(GraphCycle p1, GraphCycle p2) {
        return Double.compare(p1.getArea2(), p2.getArea2());
    }

    @Override
    public int compare(Object o1, Object o2) {
        // Raw Comparator, so any element that is not a GraphCycle fails here with a
        // ClassCastException.
        return compareByArea((GraphCycle) o1, (GraphCycle) o2);
    }
}
