/*
 * Matches a composite access point when at least one of the access points inside it is simulated.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.commons.specification.Specification;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;

public class CompositeAccessPointWithSimulatedRadiosSpecification implements Specification<CompositeAccessPoint> {

    @Override
    public boolean matches(CompositeAccessPoint t) {
        // Stops at the first simulated access point. A composite with no access points does not
        // match.
        for (AccessPoint each : t.getAccessPoints()) {
            if (each instanceof SimulatedAccessPoint) {
                return true;
            }
        }
        return false;
    }
}
