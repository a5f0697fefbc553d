/*
 * Treats measurements whose MAC has the Meru OUI as groupable, and puts two BSSIDs into one access
 * point when their MAC values agree on every bit kept by the vendor's identifying mask.
 */
package com.sellenia.sitesurvey.model.accesspoint.grouping;

import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.OUIdentifier;
import com.sellenia.wifi.Vendor;

public class MeruBssidBasedGroupingLogic extends BssidBasedGroupingLogic
{
    public MeruBssidBasedGroupingLogic() {
        super("meru", Messages.getString("MeruBssidBasedGroupingLogic.DisplayName"));
    }

    /**
     * Mask selecting the MAC bits that identify the access point.
     */
    private static final long BASE_MAC_MASK = Vendor.MERU.getAccessPointIdentifyingMask();

    public boolean isMeasurementGroupable(final AccessPointMeasurement newMeasurement)
    {
        return newMeasurement.getMac().matches(OUIdentifier.MERU);
    }


    protected boolean doBssidsMatch(final MACAddress address1, final MACAddress address2)
    {
        // Both MACs are reduced to their masked values, so addresses that differ only in bits the
        // mask clears compare equal.
        long baseMac1 = getBaseMacValue(address1.toLong());
        long baseMac2 = getBaseMacValue(address2.toLong());
        return baseMac1 == baseMac2;
    }


    protected long getBaseMacValue(final long macValue)
    {
        return macValue & BASE_MAC_MASK;
    }

}
