package com.sellenia.sitesurvey.model.rails.openspace;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.AreaPoint;
import com.sellenia.survey.model.map.Position;

/**
 * The Class OpenSpacePoint.
 * 
 */
public class OpenSpacePoint {
    private final OpenSpace openSpace;
    private final AreaPoint areaPoint;

    /**
     * Instantiates a new open space point.
     * 
     * @param space the space
     * @param areaPoint the area point
     */
    public OpenSpacePoint(OpenSpace space, AreaPoint areaPoint) {
        this.openSpace = space;
        this.areaPoint = areaPoint;
    }

    /**
     * Gets the position.
     * 
     * @return the position
     */
    public Position getPosition() {
        // Built on each call from the owning area's map, so it reflects the current coordinates.
        return openSpace.getArea().getMap().createPosition(getPoint());
    }

    /**
     * Gets the point.
     * 
     * @return the point
     */
    public Point<Double> getPoint() {
        return areaPoint.getPoint();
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
     * Gets the area point.
     * 
     * @return the area point
     */
    public AreaPoint getAreaPoint() {
        return areaPoint;
    }

    /**
     * Sets the point.
     * 
     * @param point the new point
     */
    public void setPoint(Point<Double> point) {
        // Changes the area point itself, so every wrapper holding the same area point sees the new
        // coordinates.
        areaPoint.setPoint(point);
    }

    @Override
    public int hashCode() {
        // Hashes only the area point, while equals also checks the open space. Equal points always
        // share an area point, so they hash alike.
        return 5 * areaPoint.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Requires an exact class match, so a subclass instance is never equal.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpacePoint that = (OpenSpacePoint) obj;
        return that.openSpace.equals(openSpace)
                && that.areaPoint.equals(areaPoint);
    }

    @Override
    public String toString() {
        return "OpenSpacePoint<" + areaPoint + ">";
    }

}
