/*
 * Defines translucent map fill colours for access points: light green for "my" access points,
 * light red for other access points, and dark blue for frozen ones.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.color.Palette;

import java.awt.Color;

public class AccessPointColors {
    public static final Color MY_ACCESS_POINT_FILL_COLOR = Palette.translucent(Palette.LIGHT_GREEN);
    public static final Color OTHER_ACCESS_POINT_FILL_COLOR = Palette.translucent(Palette.LIGHT_RED);
    public static final Color FROZEN_ACCESS_POINT_FILL_COLOR = Palette.translucent(Palette.DARK_BLUE);
}
