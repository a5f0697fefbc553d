package com.sellenia.ui.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * <p>
 * Shape stroker with single given stroke and a color.
 * <p>
 * Bounds are the bounds of the shape (extra width/height
 * of stroke is not added). 
 */
public class StrokeShapeElement extends AbstractGraphicsElement {

    private final Shape shape;
    private final Color color;
    private final Stroke stroke;
    
    /**
     * Creates a graphics element which draws the shape into
     * the given color with the current stroke of the graphics.
     * 
     * @param shape the Shape to be drawn, can not be <code>null</code>.
     * @param color the color, can not be <code>null</code>
     */
    public StrokeShapeElement(Shape shape, Color color) {
        // A null stroke paints with whatever stroke the graphics currently has.
        this(shape, color, null);
    }
    
    /**
     * Creates a graphics element which draws the shape into
     * the given color with the given stroke.
     * 
     * @param shape the Shape to be drawn, can not be <code>null</code>.
     * @param color the color, can not be <code>null</code>
     * @param stroke the Stroke to be used for drawing.
     */
    public StrokeShapeElement(Shape shape, Color color, Stroke stroke) {
        this.shape = shape;
        this.color = color;
        this.stroke = stroke;
    }

    public Rectangle2D getBounds() {
        // Bounds exclude stroke width, so wide strokes paint outside them.
        return shape.getBounds2D();
    }

    @Override
    public void paint(Graphics2D graphics) {
        Stroke oldStroke = graphics.getStroke();
        // The color is set and not restored, so it stays on the caller's graphics. Only the stroke
        // is put back.
        graphics.setColor(color);
        if (stroke != null) {
            graphics.setStroke(stroke);
        }
        graphics.draw(shape);
        graphics.setStroke(oldStroke);
    }

}
