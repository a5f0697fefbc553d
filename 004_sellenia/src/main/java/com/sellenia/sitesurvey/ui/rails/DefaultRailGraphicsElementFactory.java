/*
 * Builds AWT-based graphics elements for rails. Each method maps model positions to display
 * coordinates through the injected Transform and wraps java.awt geometry in a ShapeElement.
 * Segments, points and ghost segments are made of two elements each, a broad black stroke and a
 * thin white one at the same coordinates; ghost segments use the dashed strokes. Snap, split and
 * link indicators are single coloured circles that differ in radius. Open spaces and rectangles
 * become closed polygon paths with a black outline and a translucent gradient fill.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.NullGraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Iterator;

/**
 * Creates graphics elements for the default rail behavior
 *
 */
public class DefaultRailGraphicsElementFactory implements RailGraphicsElementFactory {

    private final Transform transform;

    /**
     * Widths are 6 and 2 stroke units. A white line over a black one therefore shows (6 − 2) / 2 =
     * 2 units of black on each side.
     */
    BasicStroke broadStroke = new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    BasicStroke thinStroke = new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);

    /**
     * A single-entry dash array means alternating 10 units drawn and 10 units skipped.
     */
    float[] dash = { 10.0f };

    /**
     * The miter limit of 10 is required by this constructor but has no effect with JOIN_ROUND; a
     * dash phase of 0 starts each line with a drawn dash.
     */
    BasicStroke broadDashStroke =
        new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dash, 0);

    BasicStroke thinDashStroke =
        new BasicStroke(2, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 10, dash, 0);

    public DefaultRailGraphicsElementFactory(Transform transform) {
        this.transform = transform;
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createRailSegmentGraphicsElement(Position p1, Position p2) {
        CompositeGraphicsElement segmentElement = new CompositeGraphicsElement();
        Point<Double> dp1 = transform.transform(p1.getPoint());
        Point<Double> dp2 = transform.transform(p2.getPoint());
        // Both elements share the same endpoints, so the pair reads as one outlined rail line.
        segmentElement.add(createRailSegmentElement(dp1, dp2, Color.BLACK, broadStroke));
        segmentElement.add(createRailSegmentElement(dp1, dp2, Color.WHITE, thinStroke));
        return segmentElement;
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createRailPointGraphicsElement(Position p) {
        CompositeGraphicsElement pointElement = new CompositeGraphicsElement();
        Point<Double> dp = transform.transform(p.getPoint());
        pointElement.add(createRailPointElement(dp, Color.BLACK, broadStroke));
        pointElement.add(createRailPointElement(dp, Color.WHITE, thinStroke));
        return pointElement;
    }

    private GraphicsElement createRailSegmentElement(Point<Double> dp1,
                                                     Point<Double> dp2,
                                                     Color color,
                                                     BasicStroke stroke) {
        Line2D line = new Line2D.Double(dp1.getX(), dp1.getY(), dp2.getX(), dp2.getY());
        return new ShapeElement(line, color, stroke);
    }

    private GraphicsElement createRailPointElement(Point<Double> dp,
                                                   Color color,
                                                   BasicStroke stroke) {
        // Points are circles of radius 3. The other circles, in increasing size, are: split 5,
        // snap-to-rail 6, and snap-to-point and link 10.
        return new ShapeElement(createCircle(dp, 3), color, stroke);
    }

    /**
     * setFrameFromCenter uses the corner offset by the radius on both axes, giving a square frame
     * of side 2 × radius. For example, centre (50, 40) with radius 3 gives the frame (47, 37)–(53,
     * 43).
     */
    private Shape createCircle(Point<Double> point, double radius) {
        Ellipse2D.Double ellipse = new Ellipse2D.Double();
        Point2D center = point.toAwtPoint();
        Point2D corner = new Point2D.Double(center.getX() + radius, center.getY() + radius);
        ellipse.setFrameFromCenter(center, corner);
        return ellipse;
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createSnapToPointIndication(Position p) {
        Point<Double> dp = transform.transform(p.getPoint());
        return new ShapeElement(createCircle(dp, 10), Color.YELLOW, broadStroke);
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createSplitIndication(Position p) {
        return new ShapeElement(createCircle(transform.transform(p.getPoint()), 5),
            Color.GREEN,
            broadStroke);
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createGhostRailGraphics(Position pos1, Position pos2) {
        Point<Double> dp1 = transform.transform(pos1.getPoint());
        Point<Double> dp2 = transform.transform(pos2.getPoint());
        CompositeGraphicsElement ghostElement = new CompositeGraphicsElement();
        ghostElement.add(createRailSegmentElement(dp1, dp2, Color.BLACK, broadDashStroke));
        ghostElement.add(createRailSegmentElement(dp1, dp2, Color.WHITE, thinDashStroke));
        return ghostElement;
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createSnapToRailIndication(Position p) {
        Point<Double> dp = transform.transform(p.getPoint());
        return new ShapeElement(createCircle(dp, 6), Color.BLUE, broadStroke);
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createOpenSpaceGraphics(OpenSpace openSpace,
                                                   boolean hasProblems) {
        Iterator<Point<Double>> pointIterator = openSpace.getArea().pointIterator();
        return createOpenSpaceGraphics(pointIterator, hasProblems);
    }

    /**
     * {@inheritDoc}
     */
    public GraphicsElement createOpenSpaceGraphics  (Iterator<Point<Double>> pointIterator, boolean hasProblems) {
        // An alpha of 100 out of 255 makes both colours about 39% opaque, so whatever lies under
        // the open space stays visible.
        Color startColor = new Color(100, 100, 255, 100);
        Color endColor = new Color(255, 255, 255, 100);
        // The gradient runs diagonally from (1, 1) to (1000, 1000) in display coordinates. Because
        // it is acyclic, areas beyond (1000, 1000) take the end colour.
        Paint paint =
            new GradientPaint(1f, 1f, startColor, 1000f, 1000f, endColor);
        return new ShapeElement(createPolygonPath(pointIterator), Color.BLACK, broadStroke, paint);
    }

    /**
     * The first point starts the path, each later point adds a straight edge, and closePath joins
     * the last point back to the first. Coordinates are narrowed to float.
     */
    private GeneralPath createPolygonPath(Iterator<Point<Double>> iter) {
        GeneralPath generalPath = new GeneralPath();
        if (iter.hasNext()){
            Point<Double> point = transform.transform(iter.next());
            generalPath.moveTo(point.getX().floatValue(),point.getY().floatValue());
            while(iter.hasNext()){
                point = transform.transform(iter.next());
                generalPath.lineTo(point.getX().floatValue(),point.getY().floatValue());
            }
        } else {
            // An empty iterator yields a path holding only a move to the origin, so callers still
            // get a shape object rather than null.
            generalPath.moveTo(0,0);
        }
        generalPath.closePath();
        return generalPath;
    }

    public GraphicsElement createLinkGraphics(Position location) {
        Point<Double> dp = transform.transform(location.getPoint());
        // A red circle the same size as the snap-to-point indicator, telling the two apart by
        // colour.
        return new ShapeElement(createCircle(dp, 10), Color.RED, broadStroke);
    }

    public GraphicsElement createLinkGraphics(Position position, Polygon polygon) {
        // This factory draws nothing for polygon links or inter-map rails; both return a
        // NullGraphicsElement instead of null.
        return new NullGraphicsElement();
    }

    public GraphicsElement createInterMapRailGraphics(Point<Double> point) {
        return new NullGraphicsElement();
    }

    /**
     * Rectangles reuse the open-space drawing, with hasProblems passed as false.
     */
    public GraphicsElement createRectangleGraphics(Iterator<Point<Double>> pointIterator) {
        return createOpenSpaceGraphics(pointIterator, false);
    }

}
