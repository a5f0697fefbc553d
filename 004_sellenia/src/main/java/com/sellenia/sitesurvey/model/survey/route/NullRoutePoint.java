/*
 * Singleton placeholder route point at epoch time zero with NullPosition, always disabled. It does
 * not override equals, so it is equal only to itself.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.domainlanguage.time.TimePoint;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;

public class NullRoutePoint implements RoutePoint {

    public static final NullRoutePoint INSTANCE = new NullRoutePoint();

    private NullRoutePoint() {
    }

    @Override
    public TimePoint getTimestamp() {
        return TimePoint.from(0L);
    }
    
    @Override
    public Position getPosition() {
        return NullPosition.INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }
}
