/*
 * Orders access points by the smallest Network among their measurements under Network's natural
 * order. Access points with no measurements come first, which is the reverse of the channel
 * comparator's rule, and two empty ones count as equal. listNetworks copies each measurement's
 * network into a new list, duplicates included, so compare can sort it in place without altering
 * the access point.
 */
package com.sellenia.stimpy.app.list.sorting;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.stimpy.app.list.AccessPointData;
import com.sellenia.wifi.Network;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SsidAccessPointDataComparator implements Comparator<AccessPointData> {

    @Override
    public int compare(AccessPointData o1, AccessPointData o2) {
        List<Network> nets1 = listNetworks(o1.getAp());
        List<Network> nets2 = listNetworks(o2.getAp());
        if (nets1.isEmpty() && !nets2.isEmpty()) {
            return -1;
        }
        if (!nets1.isEmpty() && nets2.isEmpty()) {
            return 1;
        }
        if (nets1.isEmpty() && nets2.isEmpty()) {
            return 0;
        }
        Collections.sort(nets1);
        Collections.sort(nets2);
        // Example: networks B and A against network C compare A with C.
        return nets1.get(0).compareTo(nets2.get(0));
    }

    private List<Network> listNetworks(CompositeAccessPoint ap) {
        List<Network> result = new ArrayList<Network>();
        for (AccessPointMeasurement each : ap.listAccessPointMeasurements()) {
            result.add(each.getNetwork());
        }
        return result;
    }

    @Override
    public String toString() {
        return "SSID";
    }
}
