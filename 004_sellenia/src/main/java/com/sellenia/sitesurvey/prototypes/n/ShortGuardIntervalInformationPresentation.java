/*
 * Treats the short guard interval as enabled when either the plain flag or the bonded-channels
 * flag is set.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.model.accesspoint.NRadioInformation;

public class ShortGuardIntervalInformationPresentation {

    public static boolean isShortGuardIntervalEnabled(NRadioInformation htinfo) {
        return htinfo.isShortGuardInterval() ||
               htinfo.isShortGuardIntervalForBondedChannels();
    }
}
