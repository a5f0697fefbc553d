/*
 * Immutable axis-aligned rectangle with an inclusive containment test and a union that grows to
 * cover two rectangles.
 */
package com.sellenia.routing;

public class Extent {
    
    private final double minX;
    private final double maxX;
    private final double maxY;
    private final double minY;
    private final boolean inclusive;

    /**
     * Each coordinate pair may arrive in either order; for example, x1 5, x2 1, y1 7, y2 3 give x
     * 1..5 and y 3..7.
     */
    public Extent(double x1, double x2, double y1, double y2, boolean includeBorders) {
        this.minX = Math.min(x1, x2);
        this.maxX = Math.max(x1, x2);
        this.maxY = Math.max(y1, y2);
        this.minY = Math.min(y1, y2);
        this.inclusive = includeBorders;
    }

    /**
     * The result keeps this extent's border flag, not the argument's.
     */
    public Extent union(Extent set) {
        double minx = Math.min(minX, set.minX);
        double maxx = Math.max(maxX, set.maxX);
        double miny = Math.min(minY, set.minY);
        double maxy = Math.max(maxY, set.maxY);
        return new Extent(minx, maxx, miny, maxy, inclusive);
    }

    /**
     * Both ends are inclusive on each axis, so points on the border count as inside.
     */
    public boolean contains(double x, double y) {
        if (minX <= x && x <= maxX && minY <= y && y <= maxY) {
            return true;
        }
        return false;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

}
