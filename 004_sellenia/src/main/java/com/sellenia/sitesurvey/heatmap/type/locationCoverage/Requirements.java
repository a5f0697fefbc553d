/*
 * Fluent builder for one list of ranges. accessPoints sets the count used by the following
 * signalStrenghtAtLeast calls, and each of those calls appends a range with that count and no
 * finite upper bound.
 */
package com.sellenia.sitesurvey.heatmap.type.locationCoverage;

import java.util.ArrayList;
import java.util.List;

public class Requirements {
    
    private int accessPoints;
    private double lowerBound;
    
    private List<DominantSignalOverlapRange> ranges = new ArrayList<DominantSignalOverlapRange>();
    
    public Requirements() {
    }

    public Requirements accessPoints(int accessPoints) {
        this.accessPoints = accessPoints;
        return this;
    }

    /**
     * Call this after accessPoints. Without it, the count is the one set earlier, or 0 on a fresh
     * object.
     */
    public void signalStrenghtAtLeast( int signalStrength ) {
        lowerBound  = signalStrength;
        ranges.add(new DominantSignalOverlapRange(accessPoints, lowerBound));
    }

    public List<DominantSignalOverlapRange> createRanges() {
        return ranges;
    }

    public static Requirements anything() {
        Requirements results = new Requirements();
        // Bypasses the fluent calls to build one range that requires a single AP and has unbounded
        // limits at both ends.
        results.ranges.add( new DominantSignalOverlapRange(1,Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY));
        return results;
    }
    
}
