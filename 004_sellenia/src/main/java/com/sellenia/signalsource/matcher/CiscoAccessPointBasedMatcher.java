package com.sellenia.signalsource.matcher;

import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.SourceObservation;
import com.sellenia.wifi.MacSource;

/**
 * An access point reported by a Cisco wireless LAN controller gives its radio MAC; the BSSIDs the
 * radio sends differ from it only in the last hex digit. A Cisco BSSID of the same radio is a near
 * match.
 */
public class CiscoAccessPointBasedMatcher extends AbstractOuiMatcher {

    public CiscoAccessPointBasedMatcher(OuiMap ouiMap) {
        super(ouiMap);
    }

    @Override
    public boolean isApplicable(SourceObservation toMatch) {
        return toMatch.getMacSource() == MacSource.CISCO_AP && isCisco(toMatch.getMac());
    }

    @Override
    public Quality matches(SourceObservation toMatch, SourceObservation reference) {
        if (toMatch.getMac().equals(reference.getMac())) {
            return Quality.EXACT_MATCH;
        }
        if (isCisco(reference.getMac()) && sameRadio(toMatch.getMac(), reference.getMac(), CISCO_RADIO_MASK)) {
            return Quality.NEAR_MATCH;
        }
        return Quality.NO_MATCH;
    }
}
