/*
 * Interpolates a periodic function of angle from sample points, wrapping around 2π so that the
 * last sample connects back to the first. The offset given at construction is added to every query
 * before the angle is reduced into the range 0 to 2π.
 */
package com.sellenia.routing;

public class CircularLookupTable {

    private double[] x; // sample positions (radians)

    private double[] y; // sample values at the positions in x

    private double xNew0; // angle offset added before lookup

    public CircularLookupTable(double[] xStar, double[] yStar, double xNew) {
        x = xStar;
        y = yStar;
        xNew0 = xNew;
    }

    /** Linearly interpolates the periodic table at the given angle. */
    public double interpolate(double xNew) {
        if (x == null || x.length == 0) {
            return 0;
        }
        // A single sample means a constant function.
        if (x.length == 1) {
            return y[0];
        }
        // Both loops fold the shifted angle into 0 to 2π. An angle of exactly 2π is left as is and
        // falls into the wrap-around bracket.
        double xTemp = xNew + xNew0;
        while (xTemp < 0) {
            xTemp += 2 * Math.PI;
        }
        while (xTemp > (2 * Math.PI)) {
            xTemp -= 2 * Math.PI;
        }
        int ub = 0;
        double xLow, xHigh;
        double yLow, yHigh;
        // Finds the first sample at or above the angle. The positions in x must be ascending for
        // this scan to find the bracketing pair.
        while (ub < x.length) {
            if (x[ub] >= xTemp) {
                break;
            }
            ub++;
        }
        // Past the last sample, the bracket runs from the last sample to the first sample shifted
        // up by 2π. Below the first sample, the last sample is shifted down by 2π instead.
        if (ub >= x.length) {
            xLow = x[x.length - 1];
            xHigh = x[0] + (2 * Math.PI);
            yLow = y[x.length - 1];
            yHigh = y[0];
        } else if (ub == 0) {
            xLow = x[x.length - 1] - (2 * Math.PI);
            xHigh = x[0];
            yLow = y[x.length - 1];
            yHigh = y[0];
        } else {
            xLow = x[ub - 1];
            xHigh = x[ub];
            yLow = y[ub - 1];
            yHigh = y[ub];
        }
        // Example with DEFAULT_CURVE at input 0: the angle is π/2 ≈ 1.571, the bracket is 1.2 to
        // 1.8, w ≈ 0.382, and the result is 10·0.382 + 14·0.618 ≈ 12.47.
        double w = (xHigh - xTemp) / (xHigh - xLow);
        return (yLow * w) + (yHigh * (1 - w));
    }

    /**
     * Ten samples spread over one turn, queried with a quarter-turn offset.
     */
    public static final CircularLookupTable DEFAULT_CURVE
    = new CircularLookupTable(new double[] { 0.6, 1.2, 1.8, 2.4, 3, 3.6, 4, 4.6,
            5.2, 5.8 }, // model input
            // points,
            new double[] { 7d, 10d, 14d, 10d, 7d, 1d, -5d, 2d, -5d, 1d }, // model
                                                                                // outputs
            Math.PI / 2);

}
