/*
 * Groups measurements with Nortel, Trapeze or 3Com OUIs, matching two BSSIDs when their masked MAC
 * values agree and their lowest bits agree.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

public class TrapezeBssidBasedGroupingLogic extends BssidBasedGroupingLogic {
    public TrapezeBssidBasedGroupingLogic() {
        super("trapeze", Messages.getString("TrapezeBssidBasedGroupingLogic.DisplayName"));
    }


    /**
     * Mask selecting the MAC bits that identify the access point.
     * BSSIDs additionally must have the same parity to match.
     */
    private static final long BASE_MAC_MASK = Vendor.TRAPEZE.getAccessPointIdentifyingMask();

    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement) {
        return newMeasurement.getMac().matches(OUIdentifier.NORTEL) ||
                newMeasurement.getMac().matches(OUIdentifier.TRAPEZE) ||
                newMeasurement.getMac().matches(OUIdentifier.THREECOM);
    }

    protected boolean doBssidsMatch(final MACAddress address1, final MACAddress address2) {
        long baseMac1 = getBaseMacValue(address1.toLong());
        long baseMac2 = getBaseMacValue(address2.toLong());
        // Example: MACs ending in 0x04 and 0x06 are both even and can match if their masked values
        // agree, while 0x04 and 0x05 differ in parity and never match.
        boolean addr1IsOdd = address1.toLong() % 2 == 1;
        boolean addr2IsOdd = address2.toLong() % 2 == 1;
        return addr1IsOdd == addr2IsOdd && baseMac1 == baseMac2;
    }

    protected long getBaseMacValue(final long macValue) {
        return  macValue & BASE_MAC_MASK;
    }
}
