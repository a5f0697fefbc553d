/*
 * Blends two colors in HSB, turning hue along whichever arc is shorter and then wrapping it back
 * into the unit range. Saturation and brightness blend linearly, and alpha comes from getAlpha.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class NearestHueHSBColorInterpolation extends AbstractHSBColorInterpolation {

    public static final ColorInterpolation INSTANCE = new NearestHueHSBColorInterpolation();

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
        // From 0.9 to 0.1 the offset is +0.2, so ratio 0.5 gives 1.0, which normalizes to 0.0.
        return normalizeHue((float) (beginHue + hueOffset(beginHue, endHue) * ratio));
    }

    private static float hueOffset(float from, float to) {
        float clockwiseDistance = clockwiseHueDistance(from, to);
        float counterClockwiseDistance = counterClockwiseHueDistance(from, to);
        // A positive offset means clockwise. A tie, such as hues exactly 0.5 apart, goes
        // counter-clockwise because the test is strict.
        return clockwiseDistance < counterClockwiseDistance ? clockwiseDistance : -counterClockwiseDistance;
    }

}
