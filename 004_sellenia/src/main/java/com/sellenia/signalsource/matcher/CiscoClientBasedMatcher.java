package com.sellenia.signalsource.matcher;

import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.SourceObservation;
import com.sellenia.wifi.MacSource;

/**
 * A Cisco BSSID seen by a client but missing from the controller's list belongs to the radio whose
 * BSSIDs differ from it only in the last hex digit, when the network names do not contradict it.
 */
public class CiscoClientBasedMatcher extends AbstractOuiMatcher {

    public CiscoClientBasedMatcher(OuiMap ouiMap) {
        super(ouiMap);
    }

    @Override
    public boolean isApplicable(SourceObservation toMatch) {
        return toMatch.getMacSource() == MacSource.UNKNOWN && isCisco(toMatch.getMac());
    }

    @Override
    public Quality matches(SourceObservation toMatch, SourceObservation reference) {
        if (toMatch.getMac().equals(reference.getMac())) {
            return Quality.EXACT_MATCH;
        }
        if (!isCisco(reference.getMac()) || !sameRadio(toMatch.getMac(), reference.getMac(), CISCO_RADIO_MASK)) {
            return Quality.NO_MATCH;
        }
        String ssid = toMatch.getSsid();
        String referenceSsid = reference.getSsid();
        if (ssid != null && referenceSsid != null && !ssid.equals(referenceSsid)) {
            return Quality.NO_MATCH;
        }
        return Quality.NEAR_MATCH;
    }
}
