/*
 * Maps longitude quadrants to combo box items. The constructor is private, so EAST and WEST are
 * the only LongitudeHemisphere objects.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsCoordinate;

public class LongitudeHemisphere extends Hemisphere {

    public static final LongitudeHemisphere EAST = new LongitudeHemisphere(GpsCoordinate.Quadrant.EAST);
    public static final LongitudeHemisphere WEST = new LongitudeHemisphere(GpsCoordinate.Quadrant.WEST);

    /**
     * The quadrant is matched with equals. NORTH or SOUTH reach the throw, and a null quadrant
     * fails both checks and then throws NullPointerException at toString.
     */
    public static LongitudeHemisphere byQuadrant(GpsCoordinate.Quadrant quadrant) {
        if (EAST.quadrant.equals(quadrant)) {
            return EAST;
        }
        
        if (WEST.quadrant.equals(quadrant)) {
            return WEST;
        }
        
        throw new IllegalArgumentException(quadrant.toString());
    }
    
    private LongitudeHemisphere(GpsCoordinate.Quadrant quadrant) {
        super(quadrant);
    }
}
