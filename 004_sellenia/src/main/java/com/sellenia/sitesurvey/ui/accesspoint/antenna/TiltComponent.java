/*
 * Draws a fixed 40 by 40 pixel tilt gauge: a vertical and a horizontal axis labelled 90 and -90
 * degrees, and a pie wedge whose sweep is the current angle. setAngle stores a new angle and
 * repaints.
 */
package com.sellenia.sitesurvey.ui.accesspoint.antenna;

import com.sellenia.sitesurvey.model.accesspoint.Angle;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Arc2D;

import javax.swing.JComponent;

public class TiltComponent extends JComponent {

    private static final Font FONT = new Font("SansSerif", Font.PLAIN, 10);
    private static char DEGREE = 0x00b0;
    private double angle = 0.0;

    public TiltComponent() {
        this(Angle.unknown());
    }
    
    public TiltComponent(Angle initialAngle) {
        super();
        if (!initialAngle.isKnown()) {
            // An unknown angle draws as 0, a wedge flattened onto the horizontal axis.
            angle = 0.0;
        } else {
            angle = initialAngle.toDegreeValue();
        }
    }

    @Override
    protected void paintComponent(final Graphics g) {
        final Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.BLACK);
        this.paintVerticalLine(g2);
        this.paintHorizontalLine(g2);
        g2.setFont(FONT);
        g2.drawString(" 90" + DEGREE, 0, 11);
        g2.drawString("-90" + DEGREE, 0, this.getHeight() - 2);
        // The arc bounds run from x -5 to 25 and y 5 to 35, centring a radius-15 pie on the axes'
        // crossing at (10, 20); it starts at 3 o'clock and sweeps counterclockwise by the angle,
        // so 45 points up-right toward the 90 label and -45 down-right.
        g2.draw(new Arc2D.Double(-5, 5, this.getWidth() - 10, this.getHeight() - 10, 0, this.getAngle(), Arc2D.PIE));
    }

    private void paintHorizontalLine(final Graphics2D g2) {
        g2.drawLine(10, this.getHeight() / 2, this.getWidth() - 10, this.getHeight() / 2);
    }

    private void paintVerticalLine(final Graphics2D g2) {
        g2.drawLine(10, 12, 10, this.getHeight() - 12);
    }

    public void setAngle(final double angle) {
        this.angle = angle;
        this.repaint();
    }

    private double getAngle() {
        return angle;
    }

    /** @see javax.swing.JComponent#getWidth() */
    @Override
    public int getWidth() {
        // Width and height are hard-coded, so every painting coordinate assumes 40 by 40 whatever
        // bounds the layout assigns.
        return 40;
    }

    /** @see javax.swing.JComponent#getHeight() */
    @Override
    public int getHeight() {
        return 40;
    }

    /** @see javax.swing.JComponent#getSize() */
    @Override
    public Dimension getSize() {
        return new Dimension(this.getWidth(), this.getHeight());
    }

    /** @see javax.swing.JComponent#getPreferredSize() */
    @Override
    public Dimension getPreferredSize() {
        return this.getSize();
    }

}
