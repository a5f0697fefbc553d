package com.sellenia.geometry.util;

import com.sellenia.geometry.ColoredPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates points so that equal coordinates give the same point instance, letting polygon
 * algorithms compare corners by identity.
 */
public class IdentityPointFactory {

    private final Map<Key, ColoredPoint> points = new HashMap<Key, ColoredPoint>();

    private static final class Key {
        final double x;
        final double y;

        Key(double x, double y) {
            this.x = x;
            this.y = y;
        }

        public boolean equals(Object other) {
            return other instanceof Key && ((Key) other).x == x && ((Key) other).y == y;
        }

        public int hashCode() {
            return Double.hashCode(x) * 31 + Double.hashCode(y);
        }
    }

    /** @return the point at the coordinates, created on first request. */
    public synchronized ColoredPoint createColoredPoint(double x, double y) {
        Key key = new Key(x + 0.0, y + 0.0);
        ColoredPoint point = points.get(key);
        if (point == null) {
            point = new ColoredPoint(x, y);
            points.put(key, point);
        }
        return point;
    }

    /** Forgets every point created so far. */
    public synchronized void clear() {
        points.clear();
    }
}
