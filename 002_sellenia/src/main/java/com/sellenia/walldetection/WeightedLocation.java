/*
 * Pairs one grid point with its weight; fields are package-visible, and initialize overwrites
 * weight in place when it fills, divides and floors the grid.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

class WeightedLocation {

    double weight;
    Point2D location;

    @Override
    public String toString() {
        return "LocationCapsule [weight=" + weight + ", location=" + location + "]";
    }

    public WeightedLocation(Point2D location, double weight) {
        this.location = location;
        this.weight = weight;
    }

    public void divideWeight(double value) {
        weight = weight / value;
    }

    public double getWeight() {
        return weight;
    }
}
