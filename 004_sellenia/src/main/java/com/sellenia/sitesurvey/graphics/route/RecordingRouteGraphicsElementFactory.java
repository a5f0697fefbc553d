/*
 * Lists the graphics a route renderer needs: begin and end markers, intermediate points drawn
 * normally or as coming from another map, a line per segment and a direction marker per segment.
 * Positions are given in map coordinates, except the direction marker, which receives presentation
 * vectors.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

public interface RecordingRouteGraphicsElementFactory {

    GraphicsElement createRouteEndGraphics(Position newPosition);

    GraphicsElement createRouteBeginGraphics(Position newPosition);

    GraphicsElement createIntermediateRoutePointGraphics(Position newPosition, boolean training, boolean testing);
    GraphicsElement createIntermediateRoutePointFromOtherMapGraphics(Position newPosition);

    /**
     * The mapper passes true for the last flag when the edge's time interval includes no unknown
     * positions.
     */
    GraphicsElement createRouteSegmentDirectionMarker(Vector2D pos1, Vector2D pos2, int signals, boolean training, boolean testing, boolean trueIfRawSegment);

    GraphicsElement createRouteSegmentLineGraphics(Position pos1, Position pos2, int signals, boolean training, boolean testing, boolean trueIfRawSegment);
}
