/*
 * Groups measurements whose MAC has the Symbol or Motorola OUI, and counts two BSSIDs as one
 * access point when their MAC values are equal after the vendor's identifying mask is applied.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

public class SymbolBssidBasedGroupingLogic extends BssidBasedGroupingLogic {
    public SymbolBssidBasedGroupingLogic() {
        super("symbol", Messages.getString("SymbolBssidBasedGroupingLogic.DisplayName"));
    }


    /**
     * Mask selecting the MAC bits that identify the access point.
     */
    private static final long BASE_MAC_MASK = Vendor.SYMBOL.getAccessPointIdentifyingMask();

    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement) {
        return newMeasurement.getMac().matches(OUIdentifier.SYMBOL) ||
               newMeasurement.getMac().matches(OUIdentifier.MOTOROLA);
    }

    /**
     * Only the masked bits take part in the comparison; getBaseMacValue drops the rest of each
     * address.
     */
    protected boolean doBssidsMatch(final MACAddress address1, final MACAddress address2) {
        long baseMac1 = getBaseMacValue(address1.toLong());
        long baseMac2 = getBaseMacValue(address2.toLong());
        return baseMac1 == baseMac2;
    }

    protected long getBaseMacValue(final long macValue) {
        return  macValue & BASE_MAC_MASK;
    }
}
