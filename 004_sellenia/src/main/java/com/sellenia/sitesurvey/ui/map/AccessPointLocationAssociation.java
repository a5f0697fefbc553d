/*
 * Turns a screen point into a map position and rejects positions outside the map image. The point
 * converter maps the Swing point to model coordinates, the presentation model builds a position
 * from them, and the map's image bounds decide whether that position or NullPosition.INSTANCE is
 * returned.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.tool.PointConverter;

import java.awt.Point;
import java.awt.geom.Point2D;

public class AccessPointLocationAssociation {
    
    private final MapPresentationModel mapPresentationModel;
    private final PointConverter pointConverter;
    
    public AccessPointLocationAssociation(MapPresentationModel mapPresentationModel, PointConverter pointConverter) {
        this.mapPresentationModel = mapPresentationModel;
        this.pointConverter = pointConverter;
    }
    
    public Position getPosition(Point point) {
        Point2D point2D = pointConverter.convert(point);
        Position position = mapPresentationModel.createPosition(point2D.getX(), point2D.getY());
        if (mapPresentationModel.getMap().includesWithinMapImageBounds(position)) {
            return position;
        }
        return NullPosition.INSTANCE;
    }
}
