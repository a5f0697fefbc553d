/*
 * Static lookup of the background and text colours used to show each WLAN band. White text goes on
 * the B and N backgrounds and black text on the others. Both maps are filled once in the static
 * initializer and only read afterwards.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.sitesurvey.color.Palette;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

public class WlanBandColors {

    private static final Map<WlanBand, Color> BAND_BACKGROUND_COLORS = new HashMap<WlanBand, Color>();
    private static final Map<WlanBand, Color> BAND_TEXT_COLORS;

    static {
        BAND_BACKGROUND_COLORS.put(WlanBand.A, new Color(250, 162, 55));
        // brighter() lightens the base colour before it is stored.
        BAND_BACKGROUND_COLORS.put(WlanBand.B, new Color(1, 44, 97).brighter());
        BAND_BACKGROUND_COLORS.put(WlanBand.G, new Color(195, 207, 35));
        BAND_BACKGROUND_COLORS.put(WlanBand.N, new Color(160, 33, 140));
        BAND_BACKGROUND_COLORS.put(WlanBand.UNKNOWN, Palette.LIGHT_GRAY);

        BAND_TEXT_COLORS = new HashMap<WlanBand, Color>();
        BAND_TEXT_COLORS.put(WlanBand.A, Color.BLACK);
        BAND_TEXT_COLORS.put(WlanBand.B, Color.WHITE);
        BAND_TEXT_COLORS.put(WlanBand.G, Color.BLACK);
        BAND_TEXT_COLORS.put(WlanBand.N, Color.WHITE);
        BAND_TEXT_COLORS.put(WlanBand.UNKNOWN, Color.BLACK);
    }

    /**
     * Returns null for a band with no entry in the map; the same holds for textColorFor.
     */
    public static Color backgroundColorFor(WlanBand band) {
        return BAND_BACKGROUND_COLORS.get(band);
    }

    public static Color textColorFor(WlanBand band) {
        return BAND_TEXT_COLORS.get(band);
    }
}
