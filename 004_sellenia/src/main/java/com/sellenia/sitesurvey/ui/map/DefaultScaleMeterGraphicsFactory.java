/*
 * Builds the graphics for a scale meter between two points. Both points are mapped through the
 * transform first. Then a black 5-pixel line, a white 2-pixel line over the same endpoints and a
 * circle at each end are added to one composite element.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;

public class DefaultScaleMeterGraphicsFactory implements ScaleMeterGraphicsFactory {

    private static final double RADIUS = 5.0;
    private final Transform transform;

    public DefaultScaleMeterGraphicsFactory(Transform transform) {
        this.transform = transform;
    }

    public GraphicsElement create(Point<Double> begin, Point<Double> end, String text) {
        CompositeGraphicsElement root = new CompositeGraphicsElement();

        Point<Double> transformedBegin = transform.transform(begin);
        Point<Double> transformedEnd = transform.transform(end);
        
        // Added before the thinner white line on the same path, so when drawn in that order the
        // black shows as a border about 1.5 pixels wide on each side.
        root.add(createLineShape(transformedBegin, transformedEnd, new BasicStroke(5f), Color.BLACK));
        root.add(createLineShape(transformedBegin, transformedEnd, new BasicStroke(2f), Color.WHITE));
        root.add(createCircle(transformedBegin));
        root.add(createCircle(transformedEnd));
        return root;
    }

    private ShapeElement createLineShape(Point<Double> begin, Point<Double> end, Stroke stroke, Color color) {
        Line2D line = new Line2D.Double();
        line.setLine(begin.toAwtPoint(), end.toAwtPoint());
        return new ShapeElement(line, color, stroke);
    }

    private GraphicsElement createCircle(Point<Double> p) {
        Ellipse2D ellipse = new Ellipse2D.Double();
        
        
        // A corner offset by RADIUS from the centre gives a 10-by-10 frame; the size is in
        // transformed coordinates, since the points were transformed above.
        ellipse.setFrameFromCenter(p.getX(), p.getY(), p.getX() + RADIUS, p.getY() + RADIUS);
        return new ShapeElement(ellipse, Color.BLACK, new BasicStroke(2), Color.WHITE);

    }
}
