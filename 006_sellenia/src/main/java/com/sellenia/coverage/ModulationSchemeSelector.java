package com.sellenia.coverage;

import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.capacity.IEEE80211ModulationAndCodingScheme;

/**
 * Utility class that helps finding out what {@link IEEE80211ModulationAndCodingScheme}
 * corresponds with a certain WLAN band and bit rate.
 *
 */
public class ModulationSchemeSelector {

    /**
     * Searches for the mod/coding scheme of the requested band whose bit rate
     * is closest to the requested data rate.
     * <p>
     * @param wlanBand the requested band
     * @param dataRateMb the requested data rate, in megabits/second
     * @return the mod/coding scheme that best matches the requested bit rate, or null if
     *   the band is null, the data rate is NaN or no scheme of the band exists.
     */
    public static IEEE80211ModulationAndCodingScheme findModulationScheme(final WLAN_BAND wlanBand, 
                                                                          final double dataRateMb) {
        if (wlanBand == null || Double.isNaN(dataRateMb)) {
            return null;
        }
        IEEE80211ModulationAndCodingScheme[] schemes = IEEE80211ModulationAndCodingScheme.values();
        IEEE80211ModulationAndCodingScheme bestMatch = null;
        // The strict < keeps the earliest scheme in values() order on a tie. For example, a
        // request of 6.0 between schemes of 5.5 and 6.5 returns whichever is declared first.
        for (int i = 0; i < schemes.length; i++) {
            IEEE80211ModulationAndCodingScheme scheme = schemes[i];
            if (wlanBand.equals(scheme.getTechnology())) {
                if (bestMatch == null
                    || (Math.abs(scheme.getBitRateMbps() - dataRateMb) < Math.abs(bestMatch
                        .getBitRateMbps() - dataRateMb))) {
                    bestMatch = scheme;
                }
            }
        }
        return bestMatch;
    }

}
