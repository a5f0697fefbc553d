package com.sellenia.math.curve;

/**
 * A curve through given points, linear between them and 0 outside their x range.
 */
public class GeneralCurve implements Curve {

    private final double[] xs;
    private final double[] ys;

    /**
     * @param xs the x coordinates, in ascending order.
     * @param ys the values at those coordinates.
     */
    public GeneralCurve(double[] xs, double[] ys) {
        if (xs.length != ys.length || xs.length == 0) {
            throw new IllegalArgumentException("A curve needs as many values as points, at least one");
        }
        this.xs = xs.clone();
        this.ys = ys.clone();
    }

    public double getValue(double x) {
        if (x < xs[0] || x > xs[xs.length - 1] || Double.isNaN(x)) {
            return 0;
        }
        int index = java.util.Arrays.binarySearch(xs, x);
        if (index >= 0) {
            return ys[index];
        }
        int upper = -index - 1;
        int lower = upper - 1;
        double t = (x - xs[lower]) / (xs[upper] - xs[lower]);
        return ys[lower] + t * (ys[upper] - ys[lower]);
    }

    public double getMinX() {
        return xs[0];
    }

    public double getMaxX() {
        return xs[xs.length - 1];
    }
}
