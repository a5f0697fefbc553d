/*
 * Orders access points by the smallest entry of their security data under SecurityData's natural
 * order. Access points with no security data come first, and two empty ones count as equal. Each
 * list is sorted in place and only its first element is compared. toString gives the label
 * "Security".
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.stimpy.app.list.AccessPointData;
import com.sellenia.stimpy.app.list.SecurityData;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SecurityAccessPointDataComparator implements Comparator<AccessPointData> {

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        List<SecurityData> data1 = AccessPointData.listSecurityData(o1.getAp());
        List<SecurityData> data2 = AccessPointData.listSecurityData(o2.getAp());
        if (data1.isEmpty() && !data2.isEmpty()) {
            return -1;
        }
        if (!data1.isEmpty() && data2.isEmpty()) {
            return 1;
        }
        if (data1.isEmpty() && data2.isEmpty()) {
            return 0;
        }
        Collections.sort(data1);
        Collections.sort(data2);
        return data1.get(0).compareTo(data2.get(0));
    }

    @Override
    public String toString() {
        return "Security";
    }
}
