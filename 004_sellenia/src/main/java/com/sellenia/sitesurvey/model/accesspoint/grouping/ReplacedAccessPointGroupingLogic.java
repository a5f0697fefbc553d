package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointReplacementInfo;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.List;

/**
 * This is the AP grouping logic for replaced access points.
 * A measurement is groupable if its MAC matches the old or new MAC of a
 * replacement info, and two BSSIDs match if a replacement info considers
 * them equivalent.
 */
public class ReplacedAccessPointGroupingLogic extends BssidBasedGroupingLogic {
    /**
     * In the list constructor the caller's list is stored as is, not copied.
     */
    private List<AccessPointReplacementInfo> replacementInfos;

    public ReplacedAccessPointGroupingLogic(List<AccessPointReplacementInfo> replacementInfos) {
        super("replace");
        this.replacementInfos = replacementInfos;
    }

    public ReplacedAccessPointGroupingLogic(AccessPointReplacementInfo replacementInfo) {
        super("replace");
        ArrayList<AccessPointReplacementInfo> arrayList = new ArrayList<AccessPointReplacementInfo>();
        arrayList.add(replacementInfo);
        this.replacementInfos = arrayList;
    }

    /**
     * Groupable if the MAC is the old or new MAC of any replacement info. An empty list makes
     * nothing groupable.
     */
    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement) {
        MACAddress newMac = newMeasurement.getMac();
        for (AccessPointReplacementInfo replacementInfo : replacementInfos) {
            if (isMacCompatibleWithInfo(newMac, replacementInfo))
                return true;
        }
        return false;
    }

    private boolean isMacCompatibleWithInfo(MACAddress newMac, AccessPointReplacementInfo replacementInfo) {
        return replacementInfo.matchesNewMac(newMac) || replacementInfo.matchesOldMac(newMac);
    }

    /**
     * One info vouching for equivalence is enough. Infos are not chained: A~B in one and B~C in
     * another does not make A and C match.
     */
    protected boolean doBssidsMatch(final MACAddress address1, final MACAddress address2) {
        for (AccessPointReplacementInfo replacementInfo : replacementInfos) {
            if (replacementInfo.areEquivalent(address1, address2))
                return true;
        }
        return false;

    }
}
