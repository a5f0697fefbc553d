/*
 * Orders access points by the natural order of the signal strength in each one's station
 * measurement. toString gives the label "Signal".
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.stimpy.app.list.AccessPointData;

import java.util.Comparator;

public class SignalStrengthAccessPointDataComparator implements Comparator<AccessPointData> {

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        return o1.getStationMeasurement().getSignalStrength().compareTo(o2.getStationMeasurement().getSignalStrength());
    }

    @Override
    public String toString() {
        return "Signal";
    }
}
