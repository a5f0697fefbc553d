/*
 * A position along a bar, stored as a fraction of its width. It is mapped to pixels for drawing
 * and hit testing, and to a value between two bounds.
 */
package com.sellenia.sitesurvey.ui.levels;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;

public class Marker {
    private double value;

    public double toValue(double min, double max) {
        // Linear interpolation: a value of 0.25 between -80 and -20 gives -80 + 0.25 × 60 = -65.
        return min + value * (max - min);
    }

    public Marker(double value) {
        this.value = value;
    }

    public void setValue(double value) {
        this.value = value;
    }

    public void paint(Graphics2D g2, int width, int height) {
        double x = calculateX(width);
        Line2D line = new Line2D.Double();
        line.setLine(x, 0, x, height);
        g2.draw(line);
    }

    public double calculateX(int width) {
        return value * width;
    }

    /**
     * Measures horizontal pixel distance only.
     */
    public double distanceTo(int x, int width) {
        return Math.abs(calculateX(width) - x);
    }
}
