package com.sellenia.sitesurvey.heatmap.levels;

import com.sellenia.visualization.Range;

import java.awt.Color;
import java.awt.Paint;

/**
 * One band of a legend: the half-open value range [lowBound, upBound) and the paint it is drawn
 * with.
 */
public class Level implements Range {

    private final double lowBound;
    private final double upBound;
    private final Paint paint;

    public Level(double lowBound, double upBound, Paint paint) {
        this.lowBound = lowBound;
        this.upBound = upBound;
        this.paint = paint;
    }

    public Level(Range range, Paint paint) {
        this(range.getLowerBound(), range.getUpperBound(), paint);
    }

    /**
     * A level whose range is not known: both bounds are infinite and only the paint is meaningful.
     */
    public static Level createUnknownRangeLevel(Paint paint) {
        return new Level(Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, paint);
    }

    public double lowBound() {
        return lowBound;
    }

    public double upBound() {
        return upBound;
    }

    public double getLowerBound() {
        return lowBound;
    }

    public double getUpperBound() {
        return upBound;
    }

    public double length() {
        return upBound - lowBound;
    }

    public boolean hasInfiniteLowBound() {
        return Double.isInfinite(lowBound);
    }

    public boolean hasInfiniteUpBound() {
        return Double.isInfinite(upBound);
    }

    public boolean contains(double value) {
        return lowBound <= value && value < upBound;
    }

    public Paint getPaint() {
        return paint;
    }

    /**
     * The paint as a colour; a paint that is not a colour gives black.
     */
    public Color getColor() {
        return paint instanceof Color ? (Color) paint : Color.BLACK;
    }

    @Override
    public int hashCode() {
        long bits = Double.doubleToLongBits(lowBound) * 31 + Double.doubleToLongBits(upBound);
        return (int) (bits ^ (bits >>> 32));
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Level)) {
            return false;
        }
        Level that = (Level) obj;
        return Double.compare(that.lowBound, lowBound) == 0 && Double.compare(that.upBound, upBound) == 0
                && (paint == null ? that.paint == null : paint.equals(that.paint));
    }

    @Override
    public String toString() {
        return "[" + lowBound + ", " + upBound + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
