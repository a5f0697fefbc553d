/*
 * Moves a point to a fixed inset from one edge of a map, keeping the coordinate that runs along
 * that edge. TOP uses an inset of 40 and the other sides 30. On a 1000 by 800 map, RIGHT moves
 * (500, 300) to (970, 300), and BOTTOM moves it to (500, 770).
 */
package com.sellenia.stimpy.app;

import com.sellenia.commons.geometry.Point;
import com.sellenia.survey.model.map.Map;

public enum Side {
    TOP, RIGHT, BOTTOM, LEFT;

    public static final int OFFSET_AMOUNT = 30;
    public static final int TOP_OFFSET_AMOUNT = 40;

    public Point<Double> project(Point<Double> point, Map map) {
        switch (this) {
            case TOP:
                return Point.create(point.getX(), (double) TOP_OFFSET_AMOUNT);
            case RIGHT:
                return Point.create(map.getWidth() - OFFSET_AMOUNT, point.getY());
            case BOTTOM:
                return Point.create(point.getX(), map.getHeight() - OFFSET_AMOUNT);
            case LEFT:
                return Point.create((double) OFFSET_AMOUNT, point.getY());
        }
        // The compiler requires this line after the switch, though none of the four constants
        // reaches it.
        throw new IllegalStateException("Unknown Side!?");
    }

}
