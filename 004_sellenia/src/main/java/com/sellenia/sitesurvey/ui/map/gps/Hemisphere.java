package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsCoordinate;

/**
 * A hemisphere offered in a coordinate editor; shown by its one-letter shorthand (N, S, E or W).
 */
public abstract class Hemisphere {

    protected final GpsCoordinate.Quadrant quadrant;

    protected Hemisphere(GpsCoordinate.Quadrant quadrant) {
        this.quadrant = quadrant;
    }

    public GpsCoordinate.Quadrant getQuadrant() {
        return quadrant;
    }

    @Override
    public String toString() {
        return String.valueOf(quadrant.getShorthand());
    }
}
