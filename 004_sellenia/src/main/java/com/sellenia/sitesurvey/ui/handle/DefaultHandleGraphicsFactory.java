/*
 * Builds the on-screen marker for one handle. The handle's map point goes through the transform
 * into screen coordinates, and a black and white square centred there is wrapped in a composite
 * element.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * This default handle graphics factory draws a small black-and-white rectangle
 * on the handle point.
 */
public class DefaultHandleGraphicsFactory implements HandleGraphicsFactory {

    private static final BasicStroke STROKE = new BasicStroke(1f);
    /**
     * Half the side of the marker: with 3 the square spans from center minus 3 to center plus 3 on
     * each axis, 6 in all.
     */
    private static final int OFFSET = 3;
    private final Transform transform;

    public DefaultHandleGraphicsFactory(Transform transform) {
        this.transform = transform;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public GraphicsElement create(final Handle handle) {
        CompositeGraphicsElement element = new CompositeGraphicsElement();
        final Point2D center = transform.transform(
                handle.getPosition().getPoint()).toAwtPoint();
        final Point2D corner = new Point2D.Double(center.getX() + OFFSET, 
                                                    center.getY() + OFFSET);
        final Rectangle2D rectangle = new Rectangle2D.Double();
        // setFrameFromCenter mirrors the corner about the center; for center (10, 20) the frame
        // runs from (7, 17) to (13, 23).
        rectangle.setFrameFromCenter(center, corner);
        element.add(new ShapeElement(rectangle, Color.BLACK, STROKE, Color.WHITE));
        return element;
    }

}
