/*
 * Contract for making circles, squares and the hollow areas between two concentric ones, each
 * placed by its center point with sizes given in points.
 */
package com.sellenia.ui.graphics.awtgeom;

import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public interface ShapeFactory {
    public abstract Ellipse2D createCircle(Point2D center, double radius);

    public abstract Area createDisc(Point2D center, double outerRadiusInPts, double innerRadiusInPts);
    public abstract Rectangle2D createSquare(Point2D center, double lengthInPoints);
    public abstract Area createSquareFrame(Point2D center, double outerLengthInPts, double innerLengthInPts);
}
