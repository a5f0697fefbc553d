/*
 * Declares the factory methods for the rail view's graphics elements. These cover rail segments
 * and points, snap and split indications, a ghost rail between two positions, and open-space
 * outlines built from a model area or from a plain point sequence, each with optional fill. There
 * are also link markers, drawn with or without a polygon, and an inter-map rail marker at an
 * open-space point.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;

public interface RailGraphicsElementFactory extends RectangularGraphicsFactory {

    GraphicsElement createRailSegmentGraphicsElement(Position p1, Position p2);

    GraphicsElement createRailPointGraphicsElement(Position position);

    GraphicsElement createSnapToPointIndication(Position position);

    GraphicsElement createSplitIndication(Position position);

    GraphicsElement createGhostRailGraphics(Position position1, Position position2);

    GraphicsElement createSnapToRailIndication(Position position);

    GraphicsElement createOpenSpaceGraphics(OpenSpace openSpace, boolean fill);

    GraphicsElement createOpenSpaceGraphics(Iterator<Point<Double>> points, boolean fill);

    GraphicsElement createLinkGraphics(Position position);

    GraphicsElement createLinkGraphics(Position position, Polygon polygon);

    GraphicsElement createInterMapRailGraphics(Point<Double> openSpacePoint);
}
