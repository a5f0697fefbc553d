package com.sellenia.math.util;

/**
 * Small numeric helpers: clamping, extremes, ranges and plane vectors.
 */
public class BasicMathUtils {

    /** @return a clamped into [low, high]; low when low exceeds high. */
    public static double limit(double a, double low, double high) {
        return Math.max(low, Math.min(a, high));
    }

    /** @return a clamped into [low, high]; low when low exceeds high. */
    public static int limitInt(int a, int low, int high) {
        return Math.max(low, Math.min(a, high));
    }

    /** @return the smallest value; NaN for none. */
    public static double minimum(double[] values) {
        double result = Double.NaN;
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(result) || values[i] < result) {
                result = values[i];
            }
        }
        return result;
    }

    /** @return the largest value; NaN for none. */
    public static double maximum(double[] values) {
        double result = Double.NaN;
        for (int i = 0; i < values.length; i++) {
            if (Double.isNaN(result) || values[i] > result) {
                result = values[i];
            }
        }
        return result;
    }

    /** @return whether [min1, max1] and [min2, max2] share a value. */
    public static boolean rangesOverlap(double min1, double max1, double min2, double max2) {
        return min1 <= max2 && min2 <= max1;
    }

    /** Scales the vector in place to the given length; a zero vector stays zero. */
    public static void setVectorLength(double[] vector, double length) {
        double current = 0;
        for (int i = 0; i < vector.length; i++) {
            current += vector[i] * vector[i];
        }
        current = Math.sqrt(current);
        if (current == 0) {
            return;
        }
        for (int i = 0; i < vector.length; i++) {
            vector[i] *= length / current;
        }
    }

    /** @return the length of the projection of (x, y) on the direction (dx, dy). */
    public static double getProjectionLength(double x, double y, double dx, double dy) {
        double length = Math.hypot(dx, dy);
        return length == 0 ? 0 : (x * dx + y * dy) / length;
    }

    /**
     * @return the angle from the vector (x1, y1) to the vector (x2, y2) in (-pi, pi], positive
     *         counter-clockwise.
     */
    public static double getSignedVectorAngle(double x1, double y1, double x2, double y2) {
        return Math.atan2(x1 * y2 - y1 * x2, x1 * x2 + y1 * y2);
    }
}
