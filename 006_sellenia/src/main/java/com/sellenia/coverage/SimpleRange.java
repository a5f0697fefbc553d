/*
 * Fixed pair of lower and upper bounds implementing Range. The constructor does not check that the
 * lower bound is at most the upper one.
 */
package com.sellenia.coverage;

import com.sellenia.visualization.Range;

public class SimpleRange implements Range {

    private double lowerBound, upperBound;

    public SimpleRange(double lowerBound, double upperBound) {
        this.lowerBound = lowerBound;
        this.upperBound = upperBound;
    }
    public double getLowerBound() {
        return lowerBound;
    }
    public double getUpperBound() {
        return upperBound;
    }
}
