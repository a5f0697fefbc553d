/*
 * Draws one string at a fixed anchor with its own font and color, and measures that string for
 * layout. The constructors default to black text and left alignment. paint puts the font and color
 * into the caller's Graphics2D for a single drawString and then restores the caller's values.
 * getBounds and the right-aligned position both measure the text with a fixed render context
 * rather than the one being painted with.
 */
package com.sellenia.ui.graphics;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

public class TextGraphicsElement extends AbstractGraphicsElement {

    /**
     * Identity transform with antialiasing and fractional metrics on; every measurement here uses
     * it, whatever the painting Graphics2D is set to.
     */
    private static final FontRenderContext DEFAULT_RENDER_CONTEXT =
        new FontRenderContext(new AffineTransform(), true, true);

    public enum Alignment {
        LEFT, RIGHT
    };

    private final String text;
    private final float x;
    private final float y;
    private Font font;
    private Color fontColor;
    private final Alignment alignment;

    public TextGraphicsElement(String text, float x, float y, Font font) {
        this(text, x, y, font, Color.BLACK);
    }

    public TextGraphicsElement(String text, float x, float y, Font font, Color fontColor) {
        this(text, x, y, font, fontColor, Alignment.LEFT);
    }

    public TextGraphicsElement(String text,
        float x,
        float y,
        Font font,
        Color fontColor,
        Alignment alignment) {
        this.text = text;
        this.x = x;
        this.y = y;
        this.font = font;
        this.fontColor = fontColor;
        this.alignment = alignment;
    }

    public void paint(Graphics2D graphics) {
        Font original = graphics.getFont();
        Color originalColor = graphics.getColor();
        graphics.setFont(font);
        graphics.setColor(fontColor);
        graphics.drawString(text, textPositionX(), textPositionY());
        graphics.setFont(original);
        graphics.setColor(originalColor);
    }

    private int textPositionY() {
        return (int) y;
    }

    /**
     * For LEFT, x is where the text starts; otherwise x is the right edge and the measured width
     * is subtracted, so x=100 with width 37.5 gives 62 after truncation to int.
     */
    private int textPositionX() {
        if (alignment == Alignment.LEFT) {
            return (int) x;
        }

        Rectangle2D bounds = getStringBounds();
        return (int) (x - bounds.getWidth());
    }

    @Override
    public Rectangle2D getBounds() {
        LineMetrics lineMetrics = getLineMetrics();
        Rectangle2D bounds = getStringBounds();
        // The top is the baseline y raised by leading and ascent; width and height stay as
        // measured, and only the position of the measured rectangle is replaced.
        bounds.setFrame(
            textPositionX(),
            textPositionY() - lineMetrics.getLeading() - lineMetrics.getAscent(),
            bounds.getWidth(), bounds.getHeight());
        return bounds;
    }

    public LineMetrics getLineMetrics() {
        return font.getLineMetrics(text, DEFAULT_RENDER_CONTEXT);
    }

    public Rectangle2D getStringBounds() {
        return font.getStringBounds(text, DEFAULT_RENDER_CONTEXT);
    }
}
