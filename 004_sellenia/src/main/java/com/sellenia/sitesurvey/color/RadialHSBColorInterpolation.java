/*
 * Blends two colors in HSB, turning hue along the shorter arc as the nearest-hue blend does.
 * Saturation and brightness are eased along quarter-wave curves rather than blended linearly, and
 * alpha comes from getAlpha.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public class RadialHSBColorInterpolation extends AbstractHSBColorInterpolation {

    public static final ColorInterpolation INSTANCE = new RadialHSBColorInterpolation();

    private static final double PI_PER_TWO = Math.PI / 2;

    @Override
    public Color colorBetween(Color begin, Color end, double ratio) {
        float[] beginHSB = hsbFrom(begin);
        float[] endHSB = hsbFrom(end);
        float[] resultHSB = new float[3];
        resultHSB[0] = interpolateHue(ratio, beginHSB, endHSB);
        // Eases in slowly: at ratio 0.5 the weight is 1 - cos(π/4) ≈ 0.293. Ratios 0 and 1 still
        // give weights 0 and 1, so the end colors are unchanged.
        resultHSB[1] = interpolateComponent(1, beginHSB, endHSB, (1 - Math.cos(ratio * PI_PER_TWO)));
        // Moves fast early: at ratio 0.5 the weight is sin(π/4) ≈ 0.707.
        resultHSB[2] = interpolateComponent(2, beginHSB, endHSB, Math.sin(ratio * PI_PER_TWO));
        return Palette.colorFromHSB(resultHSB, getAlpha(ratio, begin, end));
    }

    private float interpolateHue(double ratio, float[] beginHSB, float[] endHSB) {
        return interpolateHue(ratio, beginHSB[0], endHSB[0]);
    }

    private float interpolateHue(double ratio, float beginHue, float endHue) {
        return normalizeHue((float) (beginHue + hueOffset(beginHue, endHue) * ratio));
    }

    private static float hueOffset(float from, float to) {
        float clockwiseDistance = clockwiseHueDistance(from, to);
        float counterClockwiseDistance = counterClockwiseHueDistance(from, to);
        // The shorter arc wins, and a tie goes counter-clockwise because the test is strict.
        return clockwiseDistance < counterClockwiseDistance ? clockwiseDistance : -counterClockwiseDistance;
    }

}
