/*
 * Paints a gray triangle that points down when descending and up otherwise, in a square icon of
 * the given size. The triangle is half the icon's width and sits at its left edge. The graphics
 * origin is moved to the triangle's base before painting and moved back afterwards.
 */
package com.sellenia.ui.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.Icon;

public class ArrowIcon implements Icon {

    private boolean descending;
    private int size;

    public ArrowIcon(boolean descending, int size) {
        this.descending = descending;
        this.size = size;
    }

    @Override
	public void paintIcon(Component c, Graphics g, int x, int y) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(
            RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        Color color = Color.GRAY;

        // Translate coordinate.
        int xcoordinate = getBaseX();
        int ycoordinate = getBaseY(xcoordinate);
        // Both directions cover the same band. For size 12, the descending base is at y + 4 with
        // its apex at y + 10, and the ascending base is at y + 10 with its apex 6 above, at y + 4.
        y = calculateY(y, ycoordinate);
        g2.translate(x,y);
        
        // Polygon
        Polygon arrowPolygon = new Polygon(xPoints(xcoordinate), yPoints(ycoordinate), xPoints(xcoordinate).length);
        g2.setColor(color.darker());
        g2.fillPolygon(arrowPolygon);
        g2.drawPolygon(arrowPolygon);

        g2.setColor(color);
        
        // Translate coordinate.
        g2.translate(-x,-y);
    }

	private int[] yPoints(int ypoint) {
		int yPoint[] = { ypoint, 0, 0 };
		return yPoint;
	}

	private int[] xPoints(int xpoint) {
		// The apex is centred over the base. For a base width of 6 the corners are (3, apex), (6,
		// 0) and (0, 0).
		int xPoint[] = { xpoint / 2, xpoint, 0 };
		return xPoint;
	}

	private int calculateY(int y, int ycoordinate) {
		y = y + (5 * size / 6) + (descending ? -ycoordinate : 0);
		return y;
	}

	/**
	 * This is the signed apex height: positive, which is below the base on screen, when
	 * descending, and negative when ascending.
	 */
	private int getBaseY(int xcoordinate) {
		if (descending) {
			return xcoordinate;
		} else {
			return -xcoordinate;
		}
	}

	private int getBaseX() {
		return size/2;
	}

    @Override
	public int getIconWidth() {
        return size;
    }

    @Override
	public int getIconHeight() {
        return size;
    }
}
