/*
 * Paints a cross of arrows: a vertical line through the horizontal centre and a horizontal line
 * through the vertical centre, with each end optionally capped by a V-shaped head. Four flags
 * choose which ends get heads, and a line is drawn whenever either of its ends is enabled. The
 * static factories clear flags on a default instance that paints all four heads. Head width and
 * length are read at paint time, so changing them shows on the next repaint.
 */
package com.sellenia.ui;

import com.sellenia.ui.util.WindowUtilities;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JComponent;

/**
 * A component that paints arrow lines with arrow heads in up to four directions.
 */
public class JArrow extends JComponent {
    
    private static final long serialVersionUID = -4851038251125631343L;

    private boolean paintUp = true;
    private boolean paintDown = true;
    private boolean paintLeft = true;
    private boolean paintRight = true;

    /**
     * Width is how far each arm spreads sideways from the line, and length is how far back along
     * the line the arm starts, both in pixels.
     */
    private int arrowHeadWidth = 4;
    private int arrowHeadLength = 4;

    /**
     * Clears the up and down flags, so only the horizontal line with its left and right heads is
     * painted.
     */
    public static JArrow createHorizontalArrow() {
        JArrow arrow = new JArrow();
        arrow.paintDown = false;
        arrow.paintUp = false;
        return arrow;
    }

    public static JArrow createVerticalArrow() {
        JArrow arrow = new JArrow();
        arrow.paintLeft = false;
        arrow.paintRight = false;
        return arrow;
    }

    public static JArrow createArrowUp() {
        JArrow arrow = new JArrow();
        arrow.paintLeft = false;
        arrow.paintRight = false;
        arrow.paintDown = false;
        return arrow;
    }

    public static JArrow createArrowDown() {
        JArrow arrow = new JArrow();
        arrow.paintLeft = false;
        arrow.paintRight = false;
        arrow.paintUp = false;
        return arrow;
    }

    public static JArrow createArrowLeft() {
        JArrow arrow = new JArrow();
        arrow.paintDown = false;
        arrow.paintUp = false;
        arrow.paintRight = false;
        return arrow;
    }

    public static JArrow createArrowRight() {
        JArrow arrow = new JArrow();
        arrow.paintDown = false;
        arrow.paintUp = false;
        arrow.paintLeft = false;
        return arrow;
    }

    /**
     * All four flags start true, so a plain instance draws a four-headed cross at its 32 by 32
     * preferred size.
     */
    public JArrow() {
        this.setPreferredSize(new Dimension(32, 32));
    }

    public void setArrowHeadLength(int arrowHeadLength) {
        this.arrowHeadLength = arrowHeadLength;
    }
    
    public int getArrowHeadLength() {
        return arrowHeadLength;
    }

    public void setArrowHeadWidth(int arrowHeadWidth) {
        this.arrowHeadWidth = arrowHeadWidth;
    }
    
    public int getArrowHeadWidth() {
        return arrowHeadWidth;
    }

    public boolean isPaintUp() {
        return paintUp;
    }

    public void setPaintUp(boolean paintUp) {
        this.paintUp = paintUp;
    }

    public boolean isPaintDown() {
        return paintDown;
    }

    public void setPaintDown(boolean paintDown) {
        this.paintDown = paintDown;
    }

    public boolean isPaintLeft() {
        return paintLeft;
    }

    public void setPaintLeft(boolean paintLeft) {
        this.paintLeft = paintLeft;
    }

    public boolean isPaintRight() {
        return paintRight;
    }

    public void setPaintRight(boolean paintRight) {
        this.paintRight = paintRight;
    }

    @Override
    protected void paintComponent(Graphics g) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2.setColor(this.getForeground());

        // Integer division centres the vertical line; a width of 32 gives x = 16, and a width of
        // 33 also gives 16.
        int x = getWidth() / 2;
        if (paintUp || paintDown) {
            g2.drawLine(x, 0, x, getHeight());
        }
        if (paintUp) {
            drawArrowHeadUp(g2, x, 0, arrowHeadLength);
        }
        if (paintDown) {
            // The tip sits on the last pixel row, height - 1, and the negated length makes the
            // arms rise from it instead of falling.
            drawArrowHeadDown(g2, x, getHeight() - 1, arrowHeadLength);
        }

        int y = getHeight() / 2;
        if (paintLeft || paintRight) {
            g2.drawLine(0, y, getWidth() - 1, y);
        }
        if (paintLeft) {
            drawArrowHeadLeft(g2, 0, y, arrowHeadLength);
        }
        if (paintRight) {
            drawArrowHeadRight(g2, getWidth() - 1, y, arrowHeadLength);
        }
    }

    private void drawArrowHeadUp(Graphics2D g2, int x, int y, int length) {
        drawVerticalHead(g2, x, y, length);
    }

    private void drawArrowHeadDown(Graphics2D g2, int x, int y, int length) {
        drawVerticalHead(g2, x, y, -length);
    }

    /**
     * Both arms end at the tip (x, y) and start length pixels along the axis and arrowHeadWidth to
     * either side. With the defaults of 4, the up head at (16, 0) runs from (12, 4) and (20, 4) to
     * (16, 0).
     */
    private void drawVerticalHead(Graphics2D g2, int x, int y, int length) {
        g2.drawLine(x-arrowHeadWidth, y+length, x, y);
        g2.drawLine(x+arrowHeadWidth, y+length, x, y);
    }

    private void drawArrowHeadLeft(Graphics2D g2, int x, int y, int length) {
        drawHorizontalHead(g2, x, y, length);
    }

    private void drawArrowHeadRight(Graphics2D g2, int x, int y, int length) {
        drawHorizontalHead(g2, x, y, -length);
    }

    /**
     * Mirrors drawVerticalHead across the diagonal. For the right head at (31, 16), dx = -4 gives
     * arms from (27, 12) and (27, 20) to the tip.
     */
    private void drawHorizontalHead(Graphics2D g2, int x, int y, int dx) {
        g2.drawLine(x+dx, y-arrowHeadWidth, x, y);
        g2.drawLine(x+dx, y+arrowHeadWidth, x, y);
    }
    
    /**
     * Passes a default four-headed arrow to WindowUtilities.showInFrame for a quick look at the
     * painting.
     */
    public static void main(String[] args) {
        WindowUtilities.showInFrame(new JArrow());
    }
}
