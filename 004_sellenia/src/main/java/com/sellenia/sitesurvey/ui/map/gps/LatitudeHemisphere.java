/*
 * Maps latitude quadrants to combo box items. The constructor is private, so NORTH and SOUTH are
 * the only LatitudeHemisphere objects.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsCoordinate;

public class LatitudeHemisphere extends Hemisphere {

    public static final Hemisphere NORTH = new LatitudeHemisphere(GpsCoordinate.Quadrant.NORTH);
    public static final Hemisphere SOUTH = new LatitudeHemisphere(GpsCoordinate.Quadrant.SOUTH);

    /**
     * The quadrant is matched with equals. EAST or WEST reach the throw, and a null quadrant fails
     * both checks and then throws NullPointerException at toString.
     */
    public static Hemisphere byQuadrant(GpsCoordinate.Quadrant quadrant) {
        if (NORTH.quadrant.equals(quadrant)) {
            return NORTH;
        }
        
        if (SOUTH.quadrant.equals(quadrant)) {
            return SOUTH;
        }
        
        throw new IllegalArgumentException(quadrant.toString());
    }
    
    private LatitudeHemisphere(GpsCoordinate.Quadrant quadrant) {
        super(quadrant);
    }
}
