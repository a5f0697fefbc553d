/*
 * Longitude form of the coordinate editor: it offers EAST and WEST, preselects the one that
 * matches the initial quadrant, and accepts degrees only when Longitude.isValid does.
 */
package com.sellenia.sitesurvey.ui.map.gps;

import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.Longitude;
import com.sellenia.sitesurvey.ui.angle.AngleEditorView;

public class LongitudeEditorView extends GpsCoordinateEditorView {

    public LongitudeEditorView(GpsCoordinate initialValue) {
        // byQuadrant throws IllegalArgumentException if the initial quadrant is neither EAST nor
        // WEST, for example NORTH, so the constructor fails for such values.
        super(initialValue, 
            LongitudeHemisphere.byQuadrant(initialValue.getQuadrant()), 
            new Object[] { LongitudeHemisphere.EAST, LongitudeHemisphere.WEST }, 
            new AngleEditorView.Validator() {
                @Override
                public boolean isValid(Number degrees) {
                    return Longitude.isValid(degrees.doubleValue());
                }
            });
    }
    
}
