package com.sellenia.math.curve;

/**
 * A function of one variable defined over [minX, maxX].
 */
public interface Curve {

    /** @return the value at x; 0 outside [minX, maxX]. */
    double getValue(double x);

    double getMinX();

    double getMaxX();
}
