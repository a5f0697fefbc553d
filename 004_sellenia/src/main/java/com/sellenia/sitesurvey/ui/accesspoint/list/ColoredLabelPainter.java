/*
 * Paints one label inside a given area: a shiny gradient background and an outline, both widened
 * by PADDING on each side. The outline is dashed when requested, and the text is centred
 * horizontally on the unpadded area. When selected, a tinted halo is drawn behind the label. All
 * drawing happens on a copy of the caller's Graphics2D, so changes to hints, stroke, colour and
 * font never reach the caller.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.sitesurvey.color.Palette;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.geom.Rectangle2D;

/**
 * Provides instrument for painting a single label of the type used in "channel labels".
 */
public class ColoredLabelPainter {

    private static final BasicStroke STROKE = new BasicStroke(1.0f);
    
    /**
     * The dash array {3} gives 3-pixel dashes separated by 3-pixel gaps; 10 is the miter limit.
     */
    private static final BasicStroke DASHED_STROKE = new BasicStroke(
            1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 10.0f, new float[] {3}, 0);

    /**
     * Added to the left and right of the area for the background and border only, not for placing
     * the text.
     */
    private static final int PADDING = 2;
    private final Color backgroundColor;
    private final Color textColor;
    private final String text;
    private final Rectangle area;
    private final Font font;
    private final boolean dashedLine;
    private final boolean selected;
    private Color borderColor;
    

    public ColoredLabelPainter(Rectangle area, Color bgColor, Color fgColor, 
            String text, Color borderColor) {
        // Uses the Graphics' current font, a solid border and no halo.
        this(area, bgColor, fgColor, text, null, false, false, borderColor);
    }

    public ColoredLabelPainter(Rectangle area, 
            Color backgroundColor, Color textColor, String text, 
            Font font, boolean dashedLine, boolean boldLine, Color borderColor) {
        this.area = area;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.text = text;
        this.font = font;
        this.dashedLine = dashedLine;
        // The boldLine argument is stored as selected, which turns on the halo in paintBackground.
        this.selected = boldLine;
        this.borderColor = borderColor;
    }

    public void paint(Graphics2D g2) {
        Graphics2D scratchGraphics = (Graphics2D) g2.create();
        try {
            scratchGraphics.setRenderingHint(
                    RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            scratchGraphics.setRenderingHint(
                    RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            // Order matters: background, then border, then text, so the text stays on top.
            Rectangle rectangle = createBounds();
            paintBackground(scratchGraphics, rectangle);
            paintBorder(scratchGraphics, rectangle);
            paintText(scratchGraphics);
        } finally {
            scratchGraphics.dispose();
        }
    }

    private void paintBorder(Graphics2D scratchGraphics, Rectangle rectangle) {
        scratchGraphics.setColor(borderColor);
        scratchGraphics.setStroke(borderStroke());
        scratchGraphics.drawRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }

    private void paintBackground(Graphics2D scratchGraphics, Rectangle rectangle) {
        int x = rectangle.x;
        int y = rectangle.y;
        int width = rectangle.width;
        int height = rectangle.height;
        if (selected) {
            // The halo reaches 2 pixels beyond the bounds on every side. It is filled with the
            // background's hue at saturation 0.5 and full brightness, then outlined with
            // saturation halved and brightness cut to 60%.
            int extra = 2;
            float hsb[] = Palette.hsbComponentsFrom(backgroundColor);
            hsb[1] = 0.5f;
            hsb[2] = 1.0f;
            scratchGraphics.setPaint(Palette.colorFromHSB(hsb[0], hsb[1], hsb[2]));            
            scratchGraphics.fillRect(x - extra, y - extra, width + 2 * extra, height + 2 * extra);
            
            // Fetched again because the first array was overwritten with fixed values.
            hsb = Palette.hsbComponentsFrom(backgroundColor);
            hsb[1] *= 0.5;
            hsb[2] *= 0.6;
            scratchGraphics.setPaint(Palette.colorFromHSB(hsb[0], hsb[1], hsb[2]));
            scratchGraphics.setStroke(new BasicStroke(1.0f));
            scratchGraphics.drawRect(x - extra, y - extra, width + 2 * extra, height + 2 * extra);
        } 
        // The gradient covers the halo's centre, leaving only a 2-pixel ring of halo visible
        // around the label.
        scratchGraphics.setPaint(Palette.createShinyGradient(x, y, x, y + height, backgroundColor, 0.0f));
        scratchGraphics.fillRect(x, y, width, height);

    }

    /**
     * For example, area (10,5,24,19) becomes (8,5,28,19): PADDING wider on each side, same height.
     */
    private Rectangle createBounds() {
        int x = area.x - PADDING;
        int y = area.y;
        int width = area.width + 2 * PADDING;
        int height = area.height;
        return new Rectangle(x, y, width, height);
    }

    private void paintText(Graphics2D g2) {
        g2.setColor(textColor);
        drawCenteredText(g2, text);
    }

    private Stroke borderStroke() {
        if (dashedLine)
            return DASHED_STROKE;
        return STROKE;
    }

    private void drawCenteredText(Graphics2D g2, String text) {
        // With no font, the copy keeps the caller's current font.
        if (font != null)
            g2.setFont(font);
        FontMetrics fontMetrics = g2.getFontMetrics();
        // The offset uses the unpadded area: width 24 and text width 12 give 6. The baseline sits
        // one descent above the area's bottom edge, so descenders reach that edge.
        int xOffset = (area.width - fontMetrics.stringWidth(text)) / 2;
        g2.drawString(text, area.x + xOffset, area.y + (area.height - fontMetrics.getDescent()));
    }


    /**
     * Returns a new padded rectangle on each call, equal to the one used for the background and
     * border.
     */
    public Rectangle2D getBounds() {
        return createBounds();
    }

}
