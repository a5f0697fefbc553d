package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class ClockwiseHSBColorInterpolation extends AbstractHSBColorInterpolation {

    public static final ColorInterpolation INSTANCE = new ClockwiseHSBColorInterpolation();

    @Override
    public Color colorBetween(Color begin, Color end, double ratio) {
        float[] beginHSB = hsbFrom(begin);
        float[] endHSB = hsbFrom(end);
        float[] resultHSB = new float[3];
        // Hue is interpolated linearly like saturation and brightness, so it never crosses the 0/1
        // boundary.
        for (int i = 0; i < resultHSB.length; i++) {
            resultHSB[i] = interpolateComponent(i, beginHSB, endHSB, ratio);
        }
        return Palette.colorFromHSB(resultHSB, getAlpha(ratio, begin, end));
    }

}
