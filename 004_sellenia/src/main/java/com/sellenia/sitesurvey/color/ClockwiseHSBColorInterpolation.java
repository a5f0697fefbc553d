package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class ClockwiseHSBColorInterpolation extends AbstractHSBColorInterpolation {

    public static final ColorInterpolation INSTANCE = new ClockwiseHSBColorInterpolation();

    @Override
    public Color colorBetween(Color begin, Color end, double ratio) {
        float[] beginHSB = hsbFrom(begin);
        float[] endHSB = hsbFrom(end);
        float[] resultHSB = new float[3];
        // Hue always increases from begin to end, wrapping across the 0/1 boundary when needed;
        // saturation and brightness are interpolated linearly.
        float endHue = endHSB[0] < beginHSB[0] ? endHSB[0] + 1f : endHSB[0];
        float hue = (float) (beginHSB[0] + (endHue - beginHSB[0]) * ratio);
        resultHSB[0] = hue - (float) Math.floor(hue);
        for (int i = 1; i < resultHSB.length; i++) {
            resultHSB[i] = interpolateComponent(i, beginHSB, endHSB, ratio);
        }
        return Palette.colorFromHSB(resultHSB, getAlpha(ratio, begin, end));
    }

}
