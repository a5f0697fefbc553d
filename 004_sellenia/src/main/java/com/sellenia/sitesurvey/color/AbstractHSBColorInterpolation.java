/*
 * Shared HSB helpers: converting a Color to HSB, blending one component linearly, and wrapping
 * hues and measuring arcs on the unit hue circle, where 0 and 1 are the same hue.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public abstract class AbstractHSBColorInterpolation extends AbstractColorInterpolation {

    protected float interpolateComponent(
            int component, float[] beginHSB, float[] endHSB, double ratio) {
        return (float) (beginHSB[component] + (endHSB[component] - beginHSB[component]) * ratio);
    }

    protected float normalizeHue(float hue) {
        // Wraps into the unit range: -0.25 becomes 0.75 and 1.25 becomes 0.25.
        return hue < 0 ? 1 + (hue % 1) : hue % 1;
    }

    protected float[] hsbFrom(Color color) {
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }

    protected static float counterClockwiseHueDistance(float from, float to) {
        // The arc wraps past 0 when needed: from 0.1 to 0.9 gives (1 - 0.9) + 0.1 = 0.2, and equal
        // hues give 0.
        return to > from ? (1 - to) + from : from - to;
    }

    protected static float clockwiseHueDistance(float from, float to) {
        return from > to ? (1 - from) + to : to - from;
    }

}
