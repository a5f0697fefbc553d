package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.geometry2d.Point2D;

/**
 * Percentage calculations.
 * 
 */
public class Percentages {

    /**
     * Calculate percentage of given part of the whole
     * 
     * @param partial part
     * @param whole total
     * @return percent value
     */
    public static double percentOf(final double partial, final double whole) {
        // For example, percentOf(25, 200) = 12.5. A whole of 0 gives infinity or NaN, not an
        // exception.
        return 100.0 * partial / whole;
    }

    /**
     * Calculate the ratio
     * 
     * @param part part
     * @param whole total
     * @return ratio
     */
    public static double ratio(final double part, final double whole) {
        // For example, ratio(25, 200) = 0.125. A whole of 0 behaves as in percentOf.
        return part / whole;
    }

    /**
     * Calculate partial value of total by given percentage
     * 
     * @param percent percentage
     * @param total total
     * @return actual value
     */
    public static double fractionOf(final double percent, final double total) {
        // The inverse of percentOf: fractionOf(12.5, 200) = 25.
        final double ps = percent / 100.0;
        return total * ps;
    }

    /**
     * Multiply id value by f.
     * 
     * @param id value
     * @param f factor
     * @return actual value
     */
    public static double multiply(final double id, final double f) {
        return f * id;
    }

    /**
     * @param edge to be scaled
     * @param f factor
     * @return edge, which begin and end are scaled from f to 100%
     */
    public static Edge2D scaleEdge(Edge2D edge, double f) {
        Point2D b = edge.getBegin();
        Point2D e = edge.getEnd();
        // Each endpoint is scaled by 100 / f. With f = 50, (3, 4) becomes (6, 8). An f of 0 gives
        // infinite or NaN coordinates.
        Point2D b10 = b.divideMe(f).multiplyMe(100);
        Point2D e10 = e.divideMe(f).multiplyMe(100);
        return new Edge2D(b10, e10);
    }

}
