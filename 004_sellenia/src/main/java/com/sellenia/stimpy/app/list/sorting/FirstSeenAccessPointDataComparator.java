/*
 * Orders access points by the natural order of their first-seen times, using compareTo. toString
 * gives the label "First seen".
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.stimpy.app.list.AccessPointData;

import java.util.Comparator;

public class FirstSeenAccessPointDataComparator implements Comparator<AccessPointData> {
    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        return o1.getFirstSeenTime().compareTo(o2.getFirstSeenTime());
    }

    @Override
    public String toString() {
        return "First seen";
    }
}
