/*
 * Immutable route point that pairs a position with a timestamp. The constructor rejects null for
 * both, so the accessors, hashing and equality never meet null. Two points are equal only when
 * they have the same class, an equal position and an equal timestamp. A point counts as enabled
 * only while its position is known.
 */
package com.sellenia.sitesurvey.model.survey.route;

import com.domainlanguage.time.TimePoint;
import com.sellenia.survey.model.map.Position;

public class DefaultRoutePoint implements RoutePoint {

    private final Position position;
    private final TimePoint timestamp;

    public DefaultRoutePoint(Position position, TimePoint timestamp) {
        if (position == null) {
            throw new IllegalArgumentException("position: null");
        }
        if (timestamp == null) {
            throw new IllegalArgumentException("timestamp: null");
        }
        this.position = position;
        this.timestamp = timestamp;
    }

    @Override
    public Position getPosition() {
        return position;
    }

    @Override
    public TimePoint getTimestamp() {
        return timestamp;
    }

    @Override
    public int hashCode() {
        return position.hashCode() ^ timestamp.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so an instance of a subclass never equals a
        // DefaultRoutePoint.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        DefaultRoutePoint that = (DefaultRoutePoint) obj;
        return that.position.equals(this.position)
            && that.timestamp.equals(this.timestamp);
    }

    @Override
    public String toString() {
        return position.toString() + ", " + timestamp.toString();
    }

    @Override
    public boolean isEnabled() {
        return !position.isUnknown();
    }
}
