/*
 * Latitude form of the coordinate editor: it offers NORTH and SOUTH, preselects the one that
 * matches the initial quadrant, and accepts degrees only when Latitude.isValid does.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.Latitude;
import com.sellenia.sitesurvey.ui.angle.AngleEditorView;

public class LatitudeEditorView extends GpsCoordinateEditorView {
    
    public LatitudeEditorView(GpsCoordinate initialValue) {
        // byQuadrant throws IllegalArgumentException if the initial quadrant is neither NORTH nor
        // SOUTH, for example EAST, so the constructor fails for such values.
        super(initialValue, 
            LatitudeHemisphere.byQuadrant(initialValue.getQuadrant()), 
            new Object[] { LatitudeHemisphere.NORTH, LatitudeHemisphere.SOUTH }, 
            new AngleEditorView.Validator() {
                @Override
                public boolean isValid(Number degrees) {
                    return Latitude.isValid(degrees.doubleValue());
                }
            });
    }
}
