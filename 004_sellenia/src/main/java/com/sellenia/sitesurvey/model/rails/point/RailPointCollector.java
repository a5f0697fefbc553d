/*
 * Gathers rail points in the order they are added, so callers can read back the last one or walk
 * the whole sequence in insertion order.
 */
package com.sellenia.sitesurvey.model.rails.point;

import java.util.Collection;
import java.util.LinkedList;

public class RailPointCollector {

    private LinkedList<RailPoint> railPoints = new LinkedList<RailPoint>();

    public void add(RailPoint railPoint) {
        railPoints.add(railPoint);
    }

    /**
     * Returns null rather than throwing when nothing has been added.
     */
    public RailPoint lastRailPoint() {
        if (railPoints.isEmpty()) {
            return null;
        }
        return railPoints.getLast();
    }

    /**
     * Returns the internal list itself, not a copy.
     */
    public Collection<RailPoint> allRailPoints() {
        return railPoints;
    }

}
