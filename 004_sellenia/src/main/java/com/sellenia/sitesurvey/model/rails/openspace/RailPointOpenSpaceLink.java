package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

/**
 * The Class RailPointOpenSpaceLink.
 * 
 */
public class RailPointOpenSpaceLink {

    private final RailPoint railPoint;
    private final OpenSpace openSpace;

    /**
     * Instantiates a new rail point open space link.
     * 
     * @param railPoint the rail point
     * @param openSpace the open space
     */
    public RailPointOpenSpaceLink(RailPoint railPoint, OpenSpace openSpace) {
        if (railPoint == null) {
            throw new IllegalArgumentException("railPoint: null");
        }
        if (openSpace == null) {
            throw new IllegalArgumentException("openSpace: null");
        }

        this.railPoint = railPoint;
        this.openSpace = openSpace;

    }

    /**
     * Gets the rail point.
     * 
     * @return the rail point
     */
    public RailPoint getRailPoint() {
        return railPoint;
    }

    /**
     * Gets the open space.
     * 
     * @return the open space
     */
    public OpenSpace getOpenSpace() {
        return openSpace;
    }

    /**
     * Links open space.
     * 
     * @param openSpace the open space
     * @return true, if successful
     */
    public boolean linksOpenSpace(OpenSpace openSpace) {
        // The argument is the receiver, so a null argument throws NullPointerException.
        return openSpace.equals(getOpenSpace());
    }

    /**
     * Links rail point.
     * 
     * @param railPoint the rail point
     * @return true, if successful
     */
    public boolean linksRailPoint(RailPoint railPoint) {
        return this.railPoint.equals(railPoint);
    }

    /**
     * Checks for map.
     * 
     * @param map the map
     * @return true, if successful
     */
    public boolean hasMap(Map map) {
        // Tests the rail point's current position, not the open space's map.
        return map.includes(railPoint.getPosition());
    }

    /**
     * Nearest segment.
     * 
     * @return the open space segment
     */
    public OpenSpaceSegment nearestSegment() {
        // Recomputed on every call from the rail point's current position. Moving the point or
        // editing the open space can change the result.
        return openSpace.findNearestSegment(railPoint.getPosition());
    }

    /**
     * Relative position on open space segment (value is between 0 and
     * 1).
     * 
     * @return the relative position
     */
    public double relativePosition() {

        // Uses the segment that is nearest now, so calls made before and after a move may measure
        // on different segments.
        return relativePositionOnSegment(nearestSegment());
    }

    /**
     * Relative position on segment.
     * 
     * @param segment the segment
     * @return the relative position
     */
    private double relativePositionOnSegment(OpenSpaceSegment segment) {
        return segment.relativePositionOfProjectedPosition(railPoint
                .getPosition());
    }

    /**
     * Connected segment is the open space segment which is closest to the rail
     * point.
     * 
     * @return the open space segment
     */
    public OpenSpaceSegment connectedSegment() {
        // Nothing is cached, so this always matches nearestSegment at the time of the call.
        return nearestSegment();
    }

    /**
     * Project rail point on to nearest segment.
     */
    public void projectRailPointOnToNearestSegment() {
        // Keeps the rail point's map and replaces only its coordinates with the projection. This
        // changes the rail point, so later nearestSegment calls use the snapped position.
        Position position = railPoint.getPosition();
        Point<Double> point = nearestSegment().asLineSegment().project(
                position.getPoint());
        railPoint.setPosition(position.createPositionOnSameMap(point));
    }

    @Override
    public int hashCode() {
        // A constant hash keeps hashCode consistent with equals on open space and rail point.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        RailPointOpenSpaceLink that = (RailPointOpenSpaceLink) obj;

        return that.getOpenSpace().equals(getOpenSpace())
                && that.getRailPoint().equals(getRailPoint());
    }

}
