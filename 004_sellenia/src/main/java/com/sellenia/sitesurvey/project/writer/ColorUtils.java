package com.sellenia.sitesurvey.project.writer;

import java.awt.Color;

/**
 * Color helpers for files and HTML.
 */
public final class ColorUtils {

    private ColorUtils() {
    }

    /**
     * The color as "#rrggbb" (lower-case hex, alpha left out).
     */
    public static String toRGBHexString(Color color) {
        return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
    }
}
