/*
 * Paints a gray, antialiased triangle inside a square of side pixels; the up flag chooses which
 * end of the vertical centre line is passed first to VectorTriangle.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.ui.graphics.geom.VectorTriangle;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class ArrowIcon implements Icon {
    private final boolean up;
    private final int side;

    public ArrowIcon(boolean up, int side) {
        this.up = up;
        this.side = side;
    }
    public void paintIcon(Component c, Graphics g, int x, int y) {
        // Both points lie on the vertical centre line at integer half width. With x=0, y=0 and
        // side=11, they are (5,0) and (5,11).
        Vector2D base = new Vector2D(x + side / 2, y);
        Vector2D tip = new Vector2D(x + side / 2, y + side);
        VectorTriangle arrow;
        if (up) {
            arrow = new VectorTriangle(base, tip, side);
        } else {
            arrow = new VectorTriangle(tip, base, side);
        }

        Graphics2D g2 = (Graphics2D) g;
        // The hint is set on the caller's Graphics and is not reset afterwards.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                            RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setColor(Color.GRAY);
        g2.fill(arrow.toPath());
    }

    public int getIconWidth() {
        return side;
    }

    public int getIconHeight() {
        return side;
    }
}
