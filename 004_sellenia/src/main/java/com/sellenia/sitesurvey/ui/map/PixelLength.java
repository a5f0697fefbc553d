/*
 * Immutable pixel distance with value equality, formatted through a NumberFormat that the caller
 * supplies.
 */
package com.sellenia.sitesurvey.ui.map;

import java.text.NumberFormat;

public class PixelLength {
    private final double pixels;

    public PixelLength(double pixels) {
        this.pixels = pixels;
    }

    public double getPixels() {
        return pixels;
    }

    public String toString(NumberFormat format) {
        return format.format(pixels);
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 97, which keeps any two equal values consistent with equals.
        return 97;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        // Subclass instances never compare equal to a PixelLength.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }

        PixelLength that = (PixelLength) obj;
        // Exact double comparison: 0.0 equals -0.0, and a NaN length never equals itself.
        return that.pixels == this.pixels;
    }

    @Override
    public String toString() {
        return Double.toString(pixels) + " px";
    }
}
