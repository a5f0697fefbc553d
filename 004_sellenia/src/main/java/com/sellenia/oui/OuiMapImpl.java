/*
 * Maps MAC address prefixes to organization names, and names back to prefixes, using a table
 * loaded once from the oui.txt class-path resource. The constructor opens the resource, and init
 * drains OuiTxtParser entries into a map keyed by lowercase aa:bb:cc prefixes. Every lookup then
 * reads that map. Vendor searches scan all entries and turn matching keys into three-int arrays,
 * in the map's unspecified iteration order.
 */
package com.sellenia.oui;

import com.sellenia.wifi.MACAddress;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OuiMapImpl implements OuiMap
{
    private static final String OUI_TXT_RESOURCE = "/oui.txt";

    private HashMap<String, String> mOuiMap;


    public OuiMapImpl() throws IOException
    {
        // getResourceAsStream returns null when the resource is absent, and init turns that into
        // an IOException.
        final InputStream is = getClass().getResourceAsStream(OUI_TXT_RESOURCE);
        init(is);
    }

    private final void init(InputStream pOuiTxt) throws IOException
    {
        if (pOuiTxt == null) {
            throw new IOException("OUI resource not found");
        }
        try {
            InputStreamReader rdr = new InputStreamReader(pOuiTxt);
            OuiTxtParser parser = new OuiTxtParser(rdr);
            mOuiMap = new HashMap<String, String>();
            while (true) {
                OuiTxtParser.OuiEntry e = parser.getNext();
                if (e == null) {
                    break;
                }
                // Lowercasing here pairs with the lowercasing in getOrganization, so lookups
                // ignore hex case; a repeated prefix keeps the organization from the later line.
                mOuiMap.put(e.mMacPrefix.toLowerCase(), e.mOrganization);
            }
            parser.close();
        } finally {
            pOuiTxt.close();
        }
    }

    /**
     * Device name made of the organization name and the MAC suffix.
     */
    public String getDeviceName(String pMac)
    {
        String org = getOrganization(pMac);
        if (org == null) {
            return null;
        }
        // Takes everything from index 9 on; for 00:1A:2B:3C:4D:5E that is 3C:4D:5E, appended after
        // a space.
        String macSuffix = pMac.substring(9);
        return org + " " + macSuffix;
    }

    public String getOrganization(MACAddress pMac)
    {
        return getOrganization(pMac.toString());
    }

    public String getOrganization(String pMac)
    {
        // The first eight characters form the key, so the argument must be in aa:bb:cc:... form;
        // 00:1A:2B:3C:4D:5E gives key 00:1a:2b.
        String macPrefix = pMac.substring(0, 8).toLowerCase();
        return mOuiMap.get(macPrefix);
    }

    public int[][] getOuisMatchingVendorName(String pName)
    {
        List<int[]> ouis = new ArrayList<int[]>();
        for (Map.Entry<String, String> me : mOuiMap.entrySet()) {
            String vendorEntry = me.getValue().toLowerCase();
            // Case-insensitive substring match, so "abc" matches any organization containing ABC,
            // Abc or abc.
            if (vendorEntry.indexOf(pName.toLowerCase()) == -1) {
                continue;
            }
            String macPrefix = me.getKey();
            ouis.add(makeOuiByteArray(macPrefix));
        }

        int[][] allOuis = new int[ouis.size()][];
        int i = 0;
        for ( Iterator<int[]> ouiIter = ouis.iterator(); ouiIter.hasNext(); i++ ) {
            allOuis[i] = ouiIter.next();
        }
        return allOuis;
    }

    public int[][] getOuisMatchingExactVendorName(String vendorName)
    {
        List<int[]> organizationalUnitIdValues = new ArrayList<int[]>(); // A list of octets values
        for (Map.Entry<String,String> each : mOuiMap.entrySet()) {
            String organization = each.getValue();
            // Unlike the search above, this needs the whole organization string to match exactly,
            // case included.
            if (vendorName.equals(organization)) {
                String ouid = each.getKey();
                organizationalUnitIdValues.add(makeOuiByteArray(ouid));
            }
        }
        // Convert the list to an integer array
        int[][] result = new int[organizationalUnitIdValues.size()][];
        for (int index = 0; index < organizationalUnitIdValues.size(); index++) {
            int[] oui = organizationalUnitIdValues.get(index);
            result[index] = oui;
        }
        return result;
    }

    /**
     * Splits an aa:bb:cc key into three values from 0 to 255; 00:1a:2b gives {0, 26, 43}.
     */
    protected int[] makeOuiByteArray(String macPrefix)
    {
        int[] oui = new int[3];
        String[] parts = macPrefix.split(":");
        if (parts.length != 3) {
            throw new IllegalArgumentException("Prefix " + macPrefix +
                " has " + parts.length + " components (expected 3)");
        }
        oui[0] = parseByteInteger(parts[0]);
        oui[1] = parseByteInteger(parts[1]);
        oui[2] = parseByteInteger(parts[2]);
        return oui;
    }

    private int parseByteInteger(String hexString)
    {
        // parseInt accepts a leading sign, so the range check also rejects input such as -1;
        // non-hex text raises NumberFormatException.
        int i = Integer.parseInt(hexString, 16);
        if (i < 0 || i > 255) {
            throw new IllegalArgumentException("byte value " +
                hexString + " out of range");
        }
        return i;
    }

}
