/*
 * Draws a text label at (x, y) on a filled, outlined background that is either an oval or a padded
 * rectangle. It is sized from a fixed 12pt sans-serif font multiplied by the current scale. paint
 * works on a copy of the graphics context, draws the background first and then the text on top.
 * When the label would run past the right edge of the clip and the clip contains the anchor point,
 * the background and the text are each shifted left so they end at that edge.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.ui.graphics.AbstractGraphicsElement;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;

public class LabelElement extends AbstractGraphicsElement {

    private final int x;
    private final int y;
    private final String text;
    /**
     * Multiplies the font size and the box padding; it can be changed after construction through
     * setScale.
     */
    private double scale = 1;

    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 12);
    /**
     * The identity transform with antialiasing and fractional metrics on gives bounds that do not
     * depend on any screen's transform.
     */
    private static final FontRenderContext FRC = new FontRenderContext(
            new AffineTransform(), true, true);
    private final boolean isRectangular;
    private final Color backGroundColor;
    private final Point<Double> anchor;

    public LabelElement(int x, int y, String text) {
        // Defaults to an oval, light gray background anchored at the label's own position.
        this(x, y, text, false, Color.LIGHT_GRAY, new Point<Double>(Double.valueOf(x), Double.valueOf(y)));
    }

    public LabelElement(int x, int y, String text, boolean isRectangular, Color backGroundColor, Point<Double> anchor) {
        this.x = x;
        this.y = y;
        this.text = text;
        this.isRectangular = isRectangular;
        this.backGroundColor = backGroundColor;
        this.anchor = anchor;
    }

    private Font getFont() {
        // Derived on every call so a scale change takes effect at once; for example, scale 2 gives
        // a 24pt font.
        return FONT.deriveFont((float) (FONT.getSize2D() * scale));
    }

    public Rectangle2D getBounds() {
        return getFont().getStringBounds(text, FRC);
    }

	public void paint(Graphics2D g2) {
		// Drawing goes to a copy so the rendering hint, font and colour set below do not leak into
		// the caller's context; the finally block releases the copy even if drawing throws.
		Graphics2D subGraphics = (Graphics2D)g2.create();
		try {
			doPaint(subGraphics);
		} finally {
			subGraphics.dispose();
		}
	}

	private void doPaint(Graphics2D g2) {
		g2.setRenderingHint(
		        RenderingHints.KEY_ANTIALIASING,
		        RenderingHints.VALUE_ANTIALIAS_ON);

		// The background is filled before the text so the text stays visible on top of it.
		drawBackground(g2, createBackgroundShape());

        g2.setFont(getFont());
        g2.setColor(Color.BLACK);
        int overflow = 0;
        if (isClipBoundsAvailable(g2) && (textRightEdge() > clipRightEdge(g2)) && g2.getClipBounds().contains(anchor.getX(), anchor.getY())) {
            // For example, x=100 and a text width of 50 give a right edge of 150; a clip ending at
            // 140 gives an overflow of 10, so the text is drawn at x=90.
            overflow = textRightEdge() - clipRightEdge(g2);
        }
        g2.drawString(text, x - overflow, y);
    }

	private boolean isClipBoundsAvailable(Graphics2D g2) {
		return g2.getClipBounds() != null;
	}

    private int clipRightEdge(Graphics2D g2) {
        Rectangle clipBounds = g2.getClipBounds();
        return clipBounds.x + clipBounds.width;
    }

    private int textRightEdge() {
        return x + (int) getBounds().getWidth();
    }

	private Shape createBackgroundShape() {
		if (isRectangular) {
			return createBoxFromStringBounds();
		}
		Ellipse2D.Double result = new Ellipse2D.Double();
		result.setFrame(createBoxFromStringBounds());
		return result;
	}

	private Rectangle createBoxFromStringBounds() {
		Rectangle2D bounds = getBounds();
		// The height is taken from the font bounds, so adding the descent puts the box bottom at
		// the baseline plus the descent.
		int descent = (int)lineMetrics().getDescent();
		int boxX = x;
		int boxY = y - (int)bounds.getHeight() + descent;
		int boxWidth = (int)bounds.getWidth();
		int boxHeight = (int)bounds.getHeight();
		Rectangle box = new Rectangle(boxX, boxY, boxWidth, boxHeight);
		int boxPadding = boxPadding();
		// grow pads every side, so the width and height each increase by twice the padding.
		box.grow(boxPadding, boxPadding);
		return box;
	}

	private int boxPadding() {
		// Truncated to int, so scale 1.5 gives 3 pixels and a scale below 0.5 gives none.
		return (int)(2.0 * scale);
	}

	private LineMetrics lineMetrics() {
		return getFont().getLineMetrics(text, FRC);
	}

	private void drawBackground(Graphics2D g2, Shape shape) {
		if (isClipBoundsAvailable(g2) && (shapeRightEdge(shape) > clipRightEdge(g2)) && g2.getClipBounds().contains(anchor.getX(), anchor.getY())) {
		    // The shift uses the padded shape's own right edge, so it is worked out apart from the
		    // text's shift in doPaint.
		    int tx = shapeRightEdge(shape) - clipRightEdge(g2);
            shape = AffineTransform.getTranslateInstance(-tx, 0).createTransformedShape(shape);
		}
		g2.setColor(backGroundColor);
		g2.fill(shape);
		g2.setColor(Color.BLACK);
		g2.draw(shape);
	}

	private int shapeRightEdge(Shape shape) {
        Rectangle shapeBounds = shape.getBounds();
        return shapeBounds.x + shapeBounds.width;
    }

	public void setScale(double scale) {
		this.scale = scale;
	}

}
