/*
 * Blends two colors in HSB. Hue moves downward from begin along the counter-clockwise arc to end,
 * saturation and brightness blend linearly, and alpha comes from the inherited getAlpha.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class CounterClockwiseHSBColorInterpolation extends AbstractHSBColorInterpolation {

    public static final ColorInterpolation INSTANCE = new CounterClockwiseHSBColorInterpolation();

    @Override
    public Color colorBetween(Color begin, Color end, double ratio) {
        float[] beginHSB = hsbFrom(begin);
        float[] endHSB = hsbFrom(end);
        float[] resultHSB = new float[3];
        resultHSB[0] = interpolateHue(ratio, beginHSB, endHSB);
        for (int i = 1; i < resultHSB.length; i++) {
            resultHSB[i] = interpolateComponent(i, beginHSB, endHSB, ratio);
        }
        return Palette.colorFromHSB(resultHSB, getAlpha(ratio, begin, end));
    }

    private float interpolateHue(double ratio, float[] beginHSB, float[] endHSB) {
        return interpolateHue(ratio, beginHSB[0], endHSB[0]);
    }

    private float interpolateHue(double ratio, float beginHue, float endHue) {
        // The result is not wrapped: going from 0.1 to 0.9 at ratio 1 gives -0.1, which
        // Color.HSBtoRGB reads as 0.9 because it subtracts the floor.
        return (float) (beginHue - counterClockwiseHueDistance(beginHue, endHue) * ratio);
    }
}
