package com.sellenia.sitesurvey.color;

import java.awt.Color;

/**
 * Helpers shared by the colour interpolations. Interpolations have no state, so two of the same
 * class are equal.
 */
public abstract class AbstractColorInterpolation implements ColorInterpolation {

    /**
     * The value at ratio between begin (ratio 0) and end (ratio 1), rounded. A ratio outside 0..1
     * extrapolates.
     */
    protected int getValue(double ratio, int begin, int end) {
        return (int) Math.round(begin + (end - begin) * ratio);
    }

    protected int getAlpha(double ratio, Color begin, Color end) {
        return getValue(ratio, begin.getAlpha(), end.getAlpha());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass().equals(getClass());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }
}
