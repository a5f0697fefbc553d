/*
 * Draws a selection rectangle from two corner points as a dashed outline in two colours.
 */
package com.sellenia.sitesurvey.ui.handle;

import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;
import com.sellenia.ui.graphics.ShapeElement;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Rectangle2D;

public class DefaultSelectionRectangleFactory
        implements
            SelectionRectangleFactory {

    @Override
    public GraphicsElement createRectangle(double x1, double y1,
            double x2, double y2) {
        CompositeGraphicsElement root =
                                new CompositeGraphicsElement();

        Rectangle2D.Double rectangle = new Rectangle2D.Double();
        // Corners may come in any order, since the frame is normalised from the diagonal.
        rectangle.setFrameFromDiagonal(x1, y1, x2, y2);
        BasicStroke blackStroke = new BasicStroke(
                1.0f, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER, 10.0f, new float[] {10.0f},
                0.0f);
        // Same 10-unit dash pattern as the black stroke, but with phase 10. The white dashes fall
        // in the black gaps, so the outline alternates black and white.
        BasicStroke whiteStroke = new BasicStroke(
                1.0f, BasicStroke.CAP_SQUARE,
                BasicStroke.JOIN_MITER, 10.0f, new float[] {10.0f},
                10.0f);
        root.add(new ShapeElement(rectangle, Color.BLACK,
                blackStroke));
        root.add(new ShapeElement(rectangle, Color.WHITE,
                whiteStroke));
        return root;
    }

}
