/*
 * Converts points between model and presentation coordinates through the map presentation model,
 * and measures on-screen distance from a point to an access point.
 */
package com.sellenia.stimpy.app.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;

public class PointDistanceConverter
{

    private final MapPresentationModel mapPresentationModel;

    public PointDistanceConverter(MapPresentationModel mapPresentationModel)
    {
        this.mapPresentationModel = mapPresentationModel;
    }

    /**
     * The access point's model position is converted to presentation first, so the given point
     * must already be in presentation coordinates.
     */
    public double distanceToAccessPointInPresentationCoordinates(Point<Double> point, CompositeAccessPoint accessPoint) {
        return point.distance(convertToPresentation(accessPoint.getPosition().getPoint()));
    }

    
    public Point<Double> convertToPresentation(Point<Double> point) {
        return mapPresentationModel.convertToPresentationPoint(point);
    }


    public Point<Double> convertFromPresentation(Point<Double> point) {
        return mapPresentationModel.convertToModel(point);
    }
    

}
