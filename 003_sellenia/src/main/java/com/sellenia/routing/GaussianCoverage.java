/*
 * Gives the gain of one Gaussian coverage circle at a point on the same map as its center; points
 * on other maps get 0.
 */
package com.sellenia.routing;

import com.sellenia.modelservice.MapPoint;

/**
 * Represents a coverage area which consists of a single coverage circle with
 * Gaussian distribution.
 */
public class GaussianCoverage {
    private MapPoint center;
    private double width;
    private double strength;

    public GaussianCoverage(MapPoint center, double width, double strength) {
        this.center = center;
        this.width = width;
        this.strength = strength;
    }

    public double gainAt(MapPoint slot) {
        if (center.getMapId() != slot.getMapId()) {
            return 0;
        }

        // A non-positive width would divide by zero, so the full strength is returned instead.
        if (width <= 0) {
            return strength;
        }

        double distance = slot.distance(center);

        double value = distance / width;

        // At the center this gives 1 and far away 1 - strength; e.g. strength 0.5 at one width
        // gives 0.5 + 0.5·e⁻¹ ≈ 0.68.
        return ((1 - strength) + (strength * Math.exp((-value) * value)));
    }

    public MapPoint getCenter() {
        return center;
    }
}
