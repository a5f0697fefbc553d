/*
 * Matches access points against a list of networks. An access point passes if any of its
 * measurements belongs to one of the listed networks.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.Network;

import java.util.Iterator;
import java.util.List;

public class NetworkListSpecification implements Specification<AccessPoint> {

    private final List<Network> networks;

    public NetworkListSpecification(List<Network> networks) {
        this.networks = networks;
    }

    public boolean matches(AccessPoint accessPoint) {
        // An empty list puts no restriction on networks, so every access point matches.
        if (networks.size() == 0) {
            return true;
        } else {
            for (Iterator laps = accessPoint.listAccessPointMeasurements().iterator(); laps.hasNext();) {
                AccessPointMeasurement apm = (AccessPointMeasurement) laps.next();
                // Returns at the first measurement whose network is listed; an access point with
                // no measurements does not match a non-empty list.
                if (networks.contains(apm.getNetwork())) {
                    return true;
                }
            }
            return false;
        }
    }

}
