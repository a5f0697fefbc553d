/*
 * OuiMap that knows no prefixes: every name and organization lookup returns null and both vendor
 * searches return an empty array.
 */
package com.sellenia.oui;

import com.sellenia.wifi.MACAddress;

public class NullOuiMap implements OuiMap
{

    public String getDeviceName(String mac)
    {
        return null;
    }

    public String getOrganization(MACAddress mac)
    {
        return null;
    }

    public String getOrganization(String mac)
    {
        return null;
    }

    public int[][] getOuisMatchingVendorName(String name)
    {
        return new int[0][];
    }

    public int[][] getOuisMatchingExactVendorName(String vendorName)
    {
        return new int[0][];
    }

}
