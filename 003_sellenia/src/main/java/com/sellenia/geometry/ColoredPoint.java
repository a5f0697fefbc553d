package com.sellenia.geometry;

/**
 * A point carrying a colour, an integer label such as a region or state number (0 by default).
 */
public class ColoredPoint extends Point {

    private int color;

    public ColoredPoint(double x, double y) {
        super(x, y);
    }

    public ColoredPoint(double x, double y, int color) {
        super(x, y);
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
