/*
 * Pairs a route with one of its scannings and places that scanning on the route at the time point
 * TimeUtil.middleOf gives for the scanning's time interval. Two instances are equal only when both
 * the route and the scanning are equal.
 */
package com.sellenia.sitesurvey.ui.survey.inspection;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.time.TimeUtil;
import com.sellenia.survey.model.map.Position;

public class DefaultRouteScanning implements RouteScanning {
    private final Scanning scanning;
    private final Route route;

    public DefaultRouteScanning(Route route, Scanning scanning) {
        this.route = route;
        this.scanning = scanning;
    }

    public Position position() {
        TimePoint midTime = TimeUtil.middleOf(scanning.getTimeIterval());
        return route.positionAt(midTime);
    }

    @Override
    public int hashCode() {
        // Hashing only the scanning stays consistent with equals, since equal objects always share
        // an equal scanning.
        return scanning.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance never equals this one.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        DefaultRouteScanning that = (DefaultRouteScanning) obj;
        return that.route.equals(route) && that.scanning.equals(scanning);
    }
}
