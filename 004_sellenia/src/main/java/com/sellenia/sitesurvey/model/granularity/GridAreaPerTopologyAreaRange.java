/*
 * A named, half-open range of topology area values that maps to one grid area. The rail part
 * length is derived by dividing that area by a fixed rail width, so a rail part covers the same
 * area as an open-space part.
 */
package com.sellenia.sitesurvey.model.granularity;

public class GridAreaPerTopologyAreaRange {

    private final double lowerBound;

    private final double upperBound;

    private final double gridArea;

    private final String name;

    public GridAreaPerTopologyAreaRange(double gridArea, double lowerBound,
            double upperBound, String name) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
        this.gridArea = gridArea;
        this.name = name;
    }

    public boolean contains(double value) {
        // The lower bound is inclusive and the upper bound is exclusive, so adjacent ranges that
        // share a bound never both match one value.
        if (value >= this.lowerBound && value < this.upperBound) {
            return true;

        } else {
            return false;
        }
    }

    public double getLowerBound() {
        return lowerBound;
    }

    public double getUpperBound() {
        return upperBound;
    }

    public double getOpenSpacePartArea() {
        return this.gridArea;
    }

    public double getRailPartLength() {
        // With a grid area of 3.0, the part length is 3.0 / 1.5 = 2.0.
        return this.gridArea / getRailWidth();
    }

    public double getRailWidth() {
        return 1.5;
    }

    @Override
    public String toString() {
        return this.name;
    }
}
