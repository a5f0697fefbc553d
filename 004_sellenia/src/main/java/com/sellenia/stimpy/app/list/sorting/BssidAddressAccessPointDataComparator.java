/*
 * Orders access points by their BSSID strings using the default-locale Collator, one instance
 * shared statically by every comparator. toString supplies the label "MAC".
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.stimpy.app.list.AccessPointData;

import java.text.Collator;
import java.util.Comparator;

public class BssidAddressAccessPointDataComparator implements Comparator<AccessPointData> {

    private static final Collator COMPARATOR = Collator.getInstance();

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        return COMPARATOR.compare(o1.getBssidString(), o2.getBssidString());
    }

    @Override
    public String toString() {
        return "MAC";
    }
}
