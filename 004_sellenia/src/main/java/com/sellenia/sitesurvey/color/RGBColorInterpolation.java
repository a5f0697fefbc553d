/*
 * Blends two colors channel by channel in RGB space. Red, green and blue each go through the
 * inherited getValue, and alpha comes from getAlpha.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class RGBColorInterpolation extends AbstractColorInterpolation {

    public static final ColorInterpolation INSTANCE = new RGBColorInterpolation();

    @Override
    public Color colorBetween(Color begin, Color end, double ratio) {
        // The channel helpers take (begin, end, ratio), while getValue and getAlpha take the ratio
        // first.
        return new Color(getRed(begin, end, ratio), getGreen(begin, end, ratio), getBlue(begin, end, ratio),
                getAlpha(ratio, begin, end));
    }

    private int getRed(Color begin, Color end, double ratio) {
        return getValue(ratio, begin.getRed(), end.getRed());
    }

    private int getGreen(Color begin, Color end, double ratio) {
        return getValue(ratio, begin.getGreen(), end.getGreen());
    }

    private int getBlue(Color begin, Color end, double ratio) {
        return getValue(ratio, begin.getBlue(), end.getBlue());
    }

}
