/*
 * The contract for producing a color part way between two colors by a ratio.
 */
package com.sellenia.sitesurvey.color;

import java.awt.Color;

public interface ColorInterpolation {
    public Color colorBetween(Color begin, Color end, double ratio);
}
