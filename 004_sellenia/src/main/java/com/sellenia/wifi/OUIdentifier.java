/*
 * Represents a 24-bit organizationally unique identifier and, when the class loads, builds one
 * array of them per known vendor by looking up vendor names in an OuiMap. The static block first
 * creates the map, then fills each public vendor array, and every array is also recorded in a
 * vendor-to-array table. vendorOuiByMac then scans that table to find which vendor's prefix a
 * MACAddress carries. A failure to load the map aborts class initialization, so no field of this
 * class is usable afterwards.
 */
package com.sellenia.wifi;

import com.sellenia.oui.OuiMap;
import com.sellenia.oui.OuiMapImpl;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OUIdentifier
{
    /**
     * Filled only by registerOuisForVendor during static initialization and read by
     * vendorOuiByMac; a vendor registered twice keeps its last array.
     */
    private static final HashMap<Vendor, OUIdentifier[]> vendorToOuis;

    /**
     * Each vendor array is the same instance stored in vendorToOuis for that vendor.
     */
    public static final OUIdentifier[] NORTEL;
    public static final OUIdentifier[] TRAPEZE;
    public static final OUIdentifier[] EXTREME;
    public static final OUIdentifier[] ALLNET;
    public static final OUIdentifier[] SIEMENS;
    public static final OUIdentifier[] CISCO;
    public static final OUIdentifier[] ARUBA;
    public static final OUIdentifier[] THREECOM;
    public static final OUIdentifier[] SYMBOL;
    public static final OUIdentifier[] DLINK;
    public static final OUIdentifier[] LINKSYS;
    public static final OUIdentifier[] COLUBRIS;
    public static final OUIdentifier[] BELAIR;
    public static final OUIdentifier[] BUFFALO;
    public static final OUIdentifier[] PROXIM;
    public static final OUIdentifier[] BELKIN;
    public static final OUIdentifier[] MERU;
    public static final OUIdentifier[] FUNKWERK;
    public static final OUIdentifier[] NETGEAR;
    public static final OUIdentifier[] ZYXEL;
    public static final OUIdentifier[] USROBOTICS;
    public static final OUIdentifier[] APPLE;
    public static final OUIdentifier[] SMC;
    public static final OUIdentifier[] HAWKING;
    public static final OUIdentifier[] HP;
    public static final OUIdentifier[] XIRRUS;
    public static final OUIdentifier[] MOTOROLA;
    public static final OUIdentifier[] AEROHIVE;
    public static final OUIdentifier[] ASUSTEK;
    public static final OUIdentifier[] ACCTON;
    public static final OUIdentifier[] TPLINK ;
    public static final OUIdentifier[] NOKIA;
    public static final OUIdentifier[] SONICWALL;
    public static final OUIdentifier[] THOMSON_INC;
    public static final OUIdentifier[] BREEZECOM;
    public static final OUIdentifier[] SELLENIA;
    public static final OUIdentifier[] RUCKUS_WIRELESS;
    public static final OUIdentifier[] FON;
    public static final OUIdentifier[] ALTAI;
    public static final OUIdentifier[] TELEWELL;
    public static final OUIdentifier[] BLUESOCKET;
    
    
    static {
        // Must come first: every lookup below reads ouiMap, and an IOException here becomes a
        // RuntimeException, which fails class initialization with ExceptionInInitializerError and
        // makes later uses throw NoClassDefFoundError.
        initOuiMapIfNeeded();
        
        // Created before any lookup because each one registers its result in this map.
        vendorToOuis = new HashMap<Vendor, OUIdentifier[]>();
        NORTEL = readOuiArrayForVendor(Vendor.NORTEL);
        TRAPEZE = readOuiArrayForVendor(Vendor.TRAPEZE);
        EXTREME = readOuiArrayForVendor(Vendor.EXTREME);
        ALLNET = readOuiArrayForVendor(Vendor.ALLNET);
        // With several search strings each one is matched exactly and the results are concatenated
        // in the given order, so only OUIs whose vendor name equals one of these spellings are
        // included.
        SIEMENS = readOuiArrayForVendor(
                Vendor.SIEMENS, 
                "Fujitsu Siemens Computers",
                "SIEMENS AG",
                "SIEMENS BUILDING",
                "SIEMENS TELECOMMUNICATION SYSTEMS LIMITED",
                "Siemens AG",
                "Siemens AG A&D ET",
                "Siemens AG ICM MP UC RD IT KLF1",
                "Siemens AG,",
                "Siemens AG, I&S",
                "Siemens AG, Sector Industry, Drive Technologies, Motion Control Systems",
                "Siemens AG, Transportation Systems",
                "Siemens Austria SIMEA",
                "Siemens Building Technologies AG,",
                "Siemens Building Technologies Fire & Security Products GmbH & Co. oHG",
                "Siemens Com CPE Devices",
                "Siemens Enterprise Communications GmbH & Co. KG",
                "Siemens Home & Office Comm. Devices",
                "Siemens Medical Solutions Diagnostics Manufacturing Ltd",
                "Siemens NV (Belgium)",
                "Siemens Network Convergence LLC",
                "Siemens Numerical Control Ltd., Nanjing",
                "Siemens Schweiz AG",
                "Siemens Subscriber Networks");        
        // Uses the same exact-match merge as SIEMENS; a spelling that matches no vendor name
        // simply contributes nothing.
        CISCO = readOuiArrayForVendor(
                Vendor.CISCO,
                "CISCO SYSTEMS, INC.",
                "Cisco",
                "Cisco  Systems",
                "Cisco SPVTG",
                "Cisco Systems",
                "Cisco Systems Inc.",
                "Cisco Systems, Inc.",
                "Cisco, Service Provider Video Technology Group",
                "Scientific Atlanta, A Cisco Company",
                "Scientific Atlanta, Cisco SPVT Group");
        // A single string takes the other branch and uses getOuisMatchingVendorName rather than
        // exact matching.
        ARUBA = readOuiArrayForVendor(Vendor.ARUBA, "Aruba Networks");
        THREECOM = readOuiArrayForVendor(Vendor.THREECOM);
        SYMBOL = readOuiArrayForVendor(Vendor.SYMBOL, "Symbol Technologies");        
        DLINK = readOuiArrayForVendor(Vendor.DLINK);
        LINKSYS = readOuiArrayForVendor(Vendor.LINKSYS);
        COLUBRIS = readOuiArrayForVendor(Vendor.COLUBRIS);
        BELAIR = readOuiArrayForVendor(Vendor.BELAIR);
        BUFFALO = readOuiArrayForVendor(Vendor.BUFFALO);
        PROXIM = readOuiArrayForVendor(Vendor.PROXIM);
        BELKIN = readOuiArrayForVendor(Vendor.BELKIN);
        MERU = readOuiArrayForVendor(Vendor.MERU);
        FUNKWERK = readOuiArrayForVendor(Vendor.FUNKWERK);
        NETGEAR = readOuiArrayForVendor(Vendor.NETGEAR);
        ZYXEL = readOuiArrayForVendor(Vendor.ZYXEL);
        USROBOTICS = readOuiArrayForVendor(Vendor.USROBOTICS);
        APPLE = readOuiArrayForVendor(Vendor.APPLE);
        SMC = readOuiArrayForVendor(Vendor.SMC);
        HAWKING = readOuiArrayForVendor(Vendor.HAWKING);
        // Single search string, so HP takes the non-exact lookup with "Hewlett".
        HP = readOuiArrayForVendor(Vendor.HP, "Hewlett");
        XIRRUS = readOuiArrayForVendor(Vendor.XIRRUS);
        MOTOROLA = readOuiArrayForVendor(
                Vendor.MOTOROLA, 
                "MOTOROLA",
                "MOTOROLA COMMUNICATION ISRAEL",
                "Motorola",
                "Motorola (formerly Netopia, Inc",
                "Motorola - BSG",
                "Motorola BCS",
                "Motorola Broadband Communications Sector",
                "Motorola CHS",
                "Motorola Embedded Computing Group",
                "Motorola Korea",
                "Motorola MDb",
                "Motorola Mobile Devices",
                "Motorola Mobile Devices Business",
                "Motorola Mobile Devices business (MDb)",
                "Motorola PCS",
                "Motorola PTP Inc",
                "Motorola, BCS",
                "Motorola, Inc.",
                "WIRELESS DATA GROUP MOTOROLA");
        AEROHIVE = readOuiArrayForVendor(Vendor.AEROHIVE);
        ASUSTEK = readOuiArrayForVendor(Vendor.ASUSTEK);
        ACCTON = readOuiArrayForVendor(Vendor.ACCTON);
        TPLINK = readOuiArrayForVendor(Vendor.TPLINK) ;
        NOKIA = readOuiArrayForVendor(
                Vendor.NOKIA, 
                "Nokia Danmark A/S",
                "Nokia NET Product Operations",
                "NOKIA MULTIMEDIA TERMINALS",
                "Nokia GmbH",
                "Nokia Corporation",
                "Nokia Internet Communications",
                "Nokia Siemens Networks GmbH & Co. KG.",
                "NOKIA WIRELESS BUSINESS COMMUN");
        SONICWALL = readOuiArrayForVendor(Vendor.SONICWALL); 
        THOMSON_INC = readOuiArrayForVendor(Vendor.THOMSON_INC);
        BREEZECOM = readOuiArrayForVendor(Vendor.BREEZECOM);
        SELLENIA = readOuiArrayForVendor(Vendor.SELLENIA);
        RUCKUS_WIRELESS = readOuiArrayForVendor(Vendor.RUCKUS_WIRELESS);
        // Uses exact matching through a separate method, since a single search string passed to
        // readOuiArrayForVendor would go to the non-exact lookup.
        FON = readOuiArrayForVendorWitchExactMatch(Vendor.FON, "FON");
        ALTAI = readOuiArrayForVendor(Vendor.ALTAI);
        TELEWELL = readOuiArrayForVendor(Vendor.TELEWELL);
        BLUESOCKET = readOuiArrayForVendor(Vendor.BLUESOCKET);
    }
    

    /**
     * Holds the prefix in the low 24 bits; the constructor keeps it within 0 to 0xFFFFFF.
     */
    private final long oui;

    /**
     * Creates a OUI value.
     * 
     * @param oui - OUI value (24 bit, valid bits MUST be in the least 3 bytes)
     */
    public OUIdentifier(final long oui)
    {
        // The bounds checks make every stored value fit in three octets, which MACAddress.matches
        // and hashCode rely on.
        if (oui < 0)
            throw new IllegalArgumentException("negative OUI, no go");
        if (oui > 0xFFFFFFL)
            throw new IllegalArgumentException("OUI out of scope, no go");
        this.oui = oui;
    }
    

    /**
     * Registers the exact-name result as is; no merging is needed with one string.
     */
    protected static OUIdentifier[] readOuiArrayForVendorWitchExactMatch(final Vendor vendor, 
            final String searchString)
    {
        return registerOuisForVendor(vendor, ouiMap.getOuisMatchingExactVendorName(searchString));
    }
    
    protected static OUIdentifier[] readOuiArrayForVendor(final Vendor vendor)
    {
        // Searches by the vendor's own name, through the single-string, non-exact branch.
        return readOuiArrayForVendor(vendor, vendor.getName());
    }
    
    protected static OUIdentifier[] readOuiArrayForVendor(final Vendor vendor, final String ... searchStrings)
    {
        final int[][] ouiArray;
        // Exactly one string uses the map's vendor-name match; zero or several strings use exact
        // matching per string, and zero strings give an empty array.
        if (searchStrings.length == 1)
        {
            ouiArray = ouiMap.getOuisMatchingVendorName(searchStrings[0]);
        }
        else
        {
            // Empty results are dropped, then a first pass sums the lengths so the merged array
            // can be sized exactly before a second pass copies the rows in order; rows are not
            // de-duplicated.
            final List<int[][]> matchingResults = new ArrayList<int[][]>();
            for (final String each : searchStrings)
            {
                final int[][] ouisMatchingExactVendorName = ouiMap.getOuisMatchingExactVendorName(each);
                if (ouisMatchingExactVendorName.length != 0)
                {
                    matchingResults.add(ouisMatchingExactVendorName);
                }
            }
            int resultingOuiValueCount = 0;
            for (final int[][] eachMatchResult : matchingResults)
            {
                resultingOuiValueCount += eachMatchResult.length;
            }
            ouiArray = new int[resultingOuiValueCount][];
            int currentOuiValueIndex = 0;
            // For results of lengths 2 and 3, rows go to indexes 0 to 1 and then 2 to 4 of a
            // five-row array.
            for (int matchIndex = 0; matchIndex < matchingResults.size(); matchIndex++)
            {
                final int[][] result = matchingResults.get(matchIndex);
                for (int resultIndex = 0; resultIndex < result.length; resultIndex++)
                {
                    ouiArray[currentOuiValueIndex] = result[resultIndex];
                    currentOuiValueIndex++;
                }
            }
        }
        return registerOuisForVendor(vendor, ouiArray);
    }

    private static OUIdentifier[] registerOuisForVendor(final Vendor vendor, final int[][] ouiArray)
    {
        final OUIdentifier[] ouis = new OUIdentifier[ouiArray.length];
        int i = 0;
        for (final int[] oui : ouiArray) {
            // Each row is read as three octets, most significant first: {0x00, 0x1A, 0x2B} gives
            // 0x001A2B; a row shorter than three entries throws ArrayIndexOutOfBoundsException.
            ouis[i] = new OUIdentifier((oui[0] << 16) + (oui[1] << 8) + oui[2]);
            i++;
        }
        vendorToOuis.put(vendor, ouis);
        return ouis;
    }


    /**
     * Declared without an initializer, so class initialization does not reset the map that the
     * static block above already stored here.
     */
    private static OuiMap ouiMap;
    
    private static void initOuiMapIfNeeded() {
        try {
            // Reuses an existing map; during class initialization this is the first call, so the
            // check creates it.
            if (ouiMap == null) {
                ouiMap = new OuiMapImpl();
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int hashCode()
    {
        // The value never exceeds 24 bits, so the cast to int keeps it unchanged.
        return (int) this.oui;
    }
    @Override
    public boolean equals(final Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // Exact class comparison, so subclass instances are never equal to an OUIdentifier.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final OUIdentifier other = (OUIdentifier) obj;
        return this.oui == other.oui;
    }

    public long getOuiValue()
    {
        return this.oui;
    }

    /**
     * Linear scan over every registered OUI; HashMap iteration order is unspecified, so if a
     * prefix is registered for two vendors either may be returned, and UNKNOWN comes back when
     * none match.
     */
    public static Vendor vendorOuiByMac(final MACAddress mac)
    {
        for (final Map.Entry<Vendor, OUIdentifier[]> me : vendorToOuis.entrySet()) 
        {
            final Vendor vendor = me.getKey();
            final OUIdentifier[] vendorOuis = me.getValue(); 
            for (final OUIdentifier oui : vendorOuis)
            {
                // A match compares the MAC's top three octets with this 24-bit value, as in
                // MACAddress.matches.
                if (mac.matches(oui))
                    return vendor;
            }
        }
        return Vendor.UNKNOWN;
    }
}
