/*
 * Wraps a vendor as a replacement mode for the mode combo box, taking its identifying mask from
 * the vendor and its display name from a localized table.
 */
package com.sellenia.sitesurvey.ui.accesspoint.grouping;

import com.sellenia.wifi.Vendor;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class AccessPointReplacementMode {

    /**
     * Built once when the class loads and unmodifiable afterwards; it names eight vendors.
     */
    private static final Map<Vendor, String> MODE_NAMES = createModeNamesMap();

    private final Vendor vendor;

    public AccessPointReplacementMode(Vendor vendor) {
        this.vendor = vendor;
    }

    public long getMask() {
        return vendor.getAccessPointIdentifyingMask();
    }

    public Vendor getVendor() {
        return vendor;
    }

    @Override
    public String toString() {
        // A vendor without an entry in the table yields null.
        return MODE_NAMES.get(vendor);
    }

    private static Map<Vendor, String> createModeNamesMap() {
        Map<Vendor, String> result = new HashMap<Vendor, String>();
        result.put(Vendor.UNKNOWN, Messages.getString("AccessPointReplacementMode.UNKNOWN"));
        result.put(Vendor.UNKNOWN_16_VIRTUAL_MACS, Messages.getString("AccessPointReplacementMode.UNKNOWN16"));
        result.put(Vendor.UNKNOWN_64_VIRTUAL_MACS, Messages.getString("AccessPointReplacementMode.UNKNOWN64"));
        result.put(Vendor.CISCO, Messages.getString("AccessPointReplacementMode.CISCO"));
        result.put(Vendor.NORTEL, Messages.getString("AccessPointReplacementMode.NORTEL"));
        result.put(Vendor.SIEMENS, Messages.getString("AccessPointReplacementMode.SIEMENS"));
        result.put(Vendor.ARUBA, Messages.getString("AccessPointReplacementMode.ARUBA"));
        result.put(Vendor.SYMBOL, Messages.getString("AccessPointReplacementMode.SYMBOL"));
        return Collections.unmodifiableMap(result);
    }
}
