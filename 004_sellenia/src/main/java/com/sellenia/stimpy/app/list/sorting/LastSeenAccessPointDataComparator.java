/*
 * Orders access points by the natural order of the timestamp on each one's station measurement.
 * toString gives the label "Last seen".
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.stimpy.app.list.AccessPointData;

import java.util.Comparator;

public class LastSeenAccessPointDataComparator implements Comparator<AccessPointData> {

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        return o1.getStationMeasurement().getTimestamp().compareTo(o2.getStationMeasurement().getTimestamp());
    }

    @Override
    public String toString() {
        return "Last seen";
    }
}
