package com.sellenia.signalsource.matcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import com.sellenia.modelservice.AccessPointReplacement;
import com.sellenia.modelservice.ModelService;
import com.sellenia.oui.OuiMap;
import com.sellenia.signalsource.SourceObservation;
import com.sellenia.wifi.MACAddress;

/**
 * Follows the access point replacements of the model: a new access point that replaced an old one
 * (its BSSIDs renumbered) is matched with the old one's BSSIDs, comparing the bits under the
 * replacement mask.
 */
public class ReplacedAccessPointMatcher extends AbstractOuiMatcher {

    private final List<Replacement> replacements = new ArrayList<Replacement>();

    private static final class Replacement {
        final MACAddress oldMac;
        final MACAddress newMac;
        final long mask;

        Replacement(MACAddress oldMac, MACAddress newMac, long mask) {
            this.oldMac = oldMac;
            this.newMac = newMac;
            this.mask = mask;
        }
    }

    public ReplacedAccessPointMatcher(ModelService modelService, OuiMap ouiMap) {
        super(ouiMap);
        for (Iterator<AccessPointReplacement> iter = modelService.allAccessPointReplacements(); iter.hasNext();) {
            AccessPointReplacement each = iter.next();
            replacements.add(new Replacement(MACAddress.parse(each.getOldMac()), MACAddress.parse(each.getReplacingMac()),
                each.getReplacementMask()));
        }
    }

    @Override
    public boolean isApplicable(SourceObservation toMatch) {
        if (toMatch.getMac() == null) {
            return false;
        }
        for (Replacement each : replacements) {
            if (sameRadio(toMatch.getMac(), each.oldMac, each.mask) || sameRadio(toMatch.getMac(), each.newMac, each.mask)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Quality matches(SourceObservation toMatch, SourceObservation reference) {
        MACAddress mac = toMatch.getMac();
        MACAddress referenceMac = reference.getMac();
        for (Replacement each : replacements) {
            boolean oldToNew = sameRadio(mac, each.oldMac, each.mask) && sameRadio(referenceMac, each.newMac, each.mask);
            boolean newToOld = sameRadio(mac, each.newMac, each.mask) && sameRadio(referenceMac, each.oldMac, each.mask);
            if (oldToNew || newToOld) {
                long offset = each.mask ^ 0xFFFFFFFFFFFFL;
                // The virtual BSSID number (the bits outside the mask) tells the radio apart.
                return (mac.toLong() & offset) == (referenceMac.toLong() & offset) ? Quality.EXACT_MATCH
                    : Quality.NEAR_MATCH;
            }
        }
        return Quality.NO_MATCH;
    }
}
