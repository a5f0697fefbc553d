/*
 * A Point with a mutable radius. isWithinRadius uses strict less-than, so a point at exactly the
 * radius distance is outside.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Point;

/**
 * A point with a radius around it.
 *
 */
public class RadiusPoint extends Point {

    double radius;

    public RadiusPoint(double x, double y, double radius) {
        super(x, y);
        this.radius = radius;
    }

    public boolean isWithinRadius(Point point) {
        return this.distance(point) < radius;
    }
    
    public void setRadius(double radius) {
        this.radius = radius;
    }
}
