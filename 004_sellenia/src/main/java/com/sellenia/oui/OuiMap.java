package com.sellenia.oui;

import com.sellenia.wifi.MACAddress;

/**
 * Looks up the organisation (vendor) that owns the OUI, the first three bytes, of a MAC address.
 */
public interface OuiMap
{
    /**
     * @return the vendor name for the MAC address text, or null when unknown
     */
    String getDeviceName(String mac);

    String getOrganization(MACAddress mac);

    String getOrganization(String mac);

    /**
     * @return the OUIs, each as its three bytes, whose vendor name contains the given text
     */
    int[][] getOuisMatchingVendorName(String name);

    /**
     * @return the OUIs, each as its three bytes, whose vendor name equals the given name
     */
    int[][] getOuisMatchingExactVendorName(String vendorName);
}
