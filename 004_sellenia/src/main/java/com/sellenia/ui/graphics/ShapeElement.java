package com.sellenia.ui.graphics;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Graphics element for Shapes, allowing user to define
 * the Shapes color and the stroke used to draw it.
 */
public class ShapeElement extends AbstractGraphicsElement {

    public static final Stroke DEFAULT_STROKE = new BasicStroke(1.0f);
    public static final Color DEFAULT_COLOR = Color.BLACK;
    private final Shape shape;
    private final Paint paint;
    private final Color color;
    private final Stroke stroke;

    /**
     * Creates a graphics element which strokes the given shape
     * in black color.
     * 
     * @param shape the Shape to be drawn. 
     */
    public ShapeElement(Shape shape) {
        this(shape, DEFAULT_COLOR);
    }

    /**
     * Creates a graphics element which strokes the given shape
     * in the given color, using the default stroke (1 pixel width).
     * 
     * @param shape the Shape to be drawn. 
     * @param color color for stroking
     */
    public ShapeElement(Shape shape, Color color) {
        this(shape, color, DEFAULT_STROKE);
    }

    /**
     * Creates a graphics element which strokes the given shape
     * in the given color with the given stroke.
     * 
     * @param shape the Shape to be drawn. 
     * @param color color for stroking
     * @param stroke the Stroke used to stroke the shape
     */
    public ShapeElement(Shape shape, Color color, Stroke stroke) {
        this(shape, color, stroke, null);
    }
    
    /**
     * Creates a graphics element which fills the given shape with
     * the given paint (if not null) and strokes it in the given color
     * with the given stroke.
     * 
     * @param shape the Shape to be drawn. 
     * @param color color for stroking
     * @param stroke the Stroke used to stroke the shape
     * @param paint the Paint used to fill the shape
     */
    public ShapeElement(Shape shape, Color color, Stroke stroke, Paint paint) {
        this.stroke = stroke;
        this.shape = shape;
        this.color = color;
        this.paint = paint;
    }

    public void paint(Graphics2D graphics) {
        Color oldColor = graphics.getColor();
        Stroke oldStroke = graphics.getStroke();
        // A null stroke keeps the caller's stroke.
        if (stroke != null) {
            graphics.setStroke(stroke);
        }
        if (paint != null) {
            // The fill comes before the outline, so the outline stays on top.
            graphics.setPaint(paint);
            graphics.fill(shape);
        }
        // setColor also replaces the current paint, so the outline uses color, not the fill paint.
        graphics.setColor(color);
        graphics.draw(shape);
        // Only color and stroke are put back; setColor also makes the old color the current paint.
        graphics.setColor(oldColor);
        graphics.setStroke(oldStroke);
    }

    public Rectangle2D getBounds() {
        // Bounds exclude the stroke width.
        return shape.getBounds2D();
    }

    public Shape getShape() {
        return shape;
    }

    public Color getColor() {
        return color;
    }
    
    public Paint getPaint() {
        return paint;
    }
    
    public String toString() {
        // color and shape must be non-null here, while paint may print as null.
        return "color: " + color.toString() + " shape: " + shape.toString()
                + " paint: " + paint;
    }
}
