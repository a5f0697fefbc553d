package com.sellenia.signalsource.matcher;

import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.SourceObservationMatcher;
import com.sellenia.wifi.MACAddress;

/**
 * Base of matchers that need the vendor of a MAC address from the OUI list.
 */
abstract class AbstractOuiMatcher implements SourceObservationMatcher {

    /** The bits of a BSSID that stay the same for all virtual BSSIDs of one Cisco radio. */
    static final long CISCO_RADIO_MASK = 0xFFFFFFFFFFF0L;

    private final OuiMap ouiMap;

    AbstractOuiMatcher(OuiMap ouiMap) {
        this.ouiMap = ouiMap;
    }

    boolean isCisco(MACAddress mac) {
        String organization = ouiMap.getOrganization(mac);
        return organization != null && organization.toLowerCase().contains("cisco");
    }

    static boolean sameRadio(MACAddress mac1, MACAddress mac2, long mask) {
        return (mac1.toLong() & mask) == (mac2.toLong() & mask);
    }
}
