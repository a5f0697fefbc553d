/*
 * Builds AWT shapes centered on a point: circles and squares as frames set from the center, and
 * ring-like areas made by cutting an inner shape out of an outer one. Both plain shapes go through
 * one helper that puts a corner at center plus the given value on both axes. Both hollow shapes
 * pass two such shapes to createArea.
 */
package com.sellenia.ui.graphics.awtgeom;

import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

public class DefaultShapeFactory implements ShapeFactory {
    private static ShapeFactory instance;

    /**
     * Created on the first call and then shared by every later call.
     */
    public static ShapeFactory getInstance() {
        if (instance == null) {
            instance = new DefaultShapeFactory();
        }
        return instance;
    }

    public Ellipse2D createCircle(Point2D center, double radiusInPoints) {
        Ellipse2D result = new Ellipse2D.Double();
        setFrameFromCenterUsingRadius(result, center, radiusInPoints);
        return result;
    }

    private void setFrameFromCenterUsingRadius(RectangularShape result,
        Point2D center,
        double radiusInPoints) {
        // setFrameFromCenter mirrors this corner around center and uses the absolute offset, so
        // center (10,10) with 5 gives the frame (5,5) to (15,15).
        Point2D corner = new Point2D.Double(center.getX() + radiusInPoints, center.getY()
            + radiusInPoints);
        result.setFrameFromCenter(center, corner);
    }

    public Area createDisc(Point2D center, double outerRadiusInPts, double innerRadiusInPts) {
        Shape outer = createCircle(center, outerRadiusInPts);
        Shape inner = createCircle(center, innerRadiusInPts);
        return createArea(outer, inner);
    }

    private Area createArea(Shape outer, Shape inner) {
        Area result = new Area(outer);
        // If inner covers all of outer, the result is an empty Area.
        result.subtract(new Area(inner));
        return result;
    }

    public Area createSquareFrame(Point2D center, double outerEdgeInPoints, double innerEdgeInPoints) {
        Shape outer = createSquare(center, outerEdgeInPoints);
        Shape inner = createSquare(center, innerEdgeInPoints);
        return createArea(outer, inner);
    }

    public Rectangle2D createSquare(Point2D center, double edgeLengthInPoints) {
        Rectangle2D result = new Rectangle2D.Double();
        setFrameFromCenterUsingRadius(result, center, edgeLengthInPoints);
        return result;
    }
}
