/*
 * Groups measurements with Siemens, Extreme or Allnet OUIs, and treats two BSSIDs as one access
 * point only when their masked values are equal and both have the same value of bit 3 in the
 * lowest byte.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

public class SiemensBssidBasedGroupingLogic extends BssidBasedGroupingLogic {
    public SiemensBssidBasedGroupingLogic() {
        super("siemens", Messages.getString("SiemensBssidBasedGroupingLogic.DisplayName"));
    }

    /**
     * Mask selecting the MAC bits that identify the access point.
     * Also used for Extreme and Allnet MACs.
     */
    private static final long BASE_MAC_MASK = Vendor.SIEMENS.getAccessPointIdentifyingMask();

    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement) {
        return newMeasurement.getMac().matches(OUIdentifier.SIEMENS) ||
               newMeasurement.getMac().matches(OUIdentifier.EXTREME) ||
               newMeasurement.getMac().matches(OUIdentifier.ALLNET);
    }

    protected boolean doBssidsMatch(final MACAddress address1, final MACAddress address2) {
        long baseMac1 = getBaseMacValue(address1.toLong());
        long baseMac2 = getBaseMacValue(address2.toLong());
        // x % 16 < 8 holds exactly when bit 3 (value 8) of the MAC is clear; for example a MAC
        // ending in 0x03 gives 3 < 8 and one ending in 0x0A gives 10, so those two never match
        // even with equal masked values.
        boolean addr1IsInABand = address1.toLong() % 16 < 8;
        boolean addr2IsInABand = address2.toLong() % 16 < 8;
        return  baseMac1 == baseMac2 && addr1IsInABand == addr2IsInABand ;
    }

    protected long getBaseMacValue(final long macValue) {
        return macValue & BASE_MAC_MASK;
    }
}
