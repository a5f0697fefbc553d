/*
 * Describes a MAC replacement rule made of an old MAC, a new MAC, a bit mask over the 48 address
 * bits and a vendor. Mask and vendor are kept in step: a mask given alone gets a suggested vendor,
 * a vendor given alone supplies its mask, and each setter updates the other field. Matching
 * compares only the masked bits, and getEffectiveMac moves the unmasked bits of an old MAC onto
 * the new MAC's masked bits.
 */
package com.sellenia.sitesurvey.model.accesspoint;

import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Vendor;

/**
 * This class holds info on how to replace one AP MAC with another.
 * 
 * It is based on the matching of only selected hex characters in the MAC address.
 */
public class AccessPointReplacementInfo {

    /**
     * Clears the low 4 bits, so the 16 addresses differing only in the last hex digit match; the
     * next mask clears the low 6 bits for 64 addresses, and FULL_MASK keeps all 48 bits for exact
     * matching.
     */
    public static final long LAST_HEX_CHAR_OMITTED_MASK       = 0xFFFFFFFFFFF0L;
    public static final long LAST_SIX_BITS_OMITTED_MASK       = 0xFFFFFFFFFFC0L;
    public static final long FULL_MASK = 0xFFFFFFFFFFFFL;
    
    private MACAddress oldMac;
    private MACAddress newMac;
    private Vendor vendor;
    
    /**
     * this matching mask is normally one of the constants above, but don't rely on this
     */
    private long matchingMask;


    /**
     * Exact matching; suggestVendorForMask turns FULL_MASK into Vendor.UNKNOWN.
     */
    public AccessPointReplacementInfo(MACAddress oldMac, MACAddress newMac) {
        this(oldMac, newMac, FULL_MASK);
    }

    public AccessPointReplacementInfo(MACAddress oldMac, MACAddress newMac, long matchingMask) {
        this(oldMac, newMac, matchingMask, suggestVendorForMask(matchingMask));
    }

    /**
     * The vendor dictates the mask through getAccessPointIdentifyingMask.
     */
    public AccessPointReplacementInfo(MACAddress oldMac, MACAddress newMac, Vendor vendor) {
        this(oldMac, newMac, vendor.getAccessPointIdentifyingMask(), vendor);
    }

    public AccessPointReplacementInfo(MACAddress oldMac, MACAddress newMac, long matchingMask, Vendor vendor) {
        this.oldMac = oldMac;
        this.newMac = newMac;
        this.matchingMask = matchingMask;
        this.vendor = vendor;
    }

    /**
     * The copy holds the same MACAddress and Vendor references; only the container object is new.
     */
    public AccessPointReplacementInfo createCopy() {
        return new AccessPointReplacementInfo(oldMac, newMac, matchingMask, vendor);
    }

    /**
     * Only the two named partial masks map to a specific vendor; any other mask, FULL_MASK
     * included, gives Vendor.UNKNOWN.
     */
    private static Vendor suggestVendorForMask(long matchingMask) {
        if (matchingMask == LAST_SIX_BITS_OMITTED_MASK) {
            return Vendor.UNKNOWN_64_VIRTUAL_MACS;
        }
        else if (matchingMask == LAST_HEX_CHAR_OMITTED_MASK) {
            return Vendor.UNKNOWN_16_VIRTUAL_MACS;
        }
        else {
            return Vendor.UNKNOWN;
        }
    }

    public boolean matchesOldMac(MACAddress mac) {
        // Example with mask ...FFF0 and old ...10: the input ...1F reduces to ...10 on both sides
        // and matches, while ...20 reduces to ...20 and does not.
        long oldMacMatchingPart = oldMac.toLong() & matchingMask;
        long comparedMacMatchingPart = mac.toLong() & matchingMask;
        return oldMacMatchingPart == comparedMacMatchingPart;
    }

    public boolean matchesNewMac(MACAddress mac) {
        long newMacMatchingPart = newMac.toLong() & matchingMask;
        long comparedMacMatchingPart = mac.toLong() & matchingMask;
        return newMacMatchingPart == comparedMacMatchingPart;
    }

    public MACAddress getOldMac() {
        return oldMac;
    }

    public MACAddress getNewMac() {
        return newMac;
    }

    public long getMatchingMask() {
        return matchingMask;
    }

    /**
     * True when each MAC matches either side; both may match only the old MAC, so two variants of
     * the old address also count as equivalent.
     */
    public boolean areEquivalent(MACAddress mac1, MACAddress mac2) {
        if (! matchesNewMac(mac1) && ! matchesOldMac(mac1)) {
            return false;
        }
        if (! matchesNewMac(mac2) && ! matchesOldMac(mac2)) {
            return false;
        }
        return true;
    }
    
    @Override
    public String toString() {
        return oldMac.toString() + " -> " + newMac.toString();
    }

    /**
     * The vendor is replaced only when the mask actually changes, so setting the current mask
     * again keeps a vendor chosen earlier.
     */
    public void setMatchingMask(long matchingMask) {
        if (this.matchingMask != matchingMask) {
            this.vendor = suggestVendorForMask(matchingMask);
            this.matchingMask = matchingMask;
        }
    }

    public void setNewMac(MACAddress newMac) {
        this.newMac = newMac;
    }

    public void setOldMac(MACAddress oldMac) {
        this.oldMac = oldMac;
    }

    /**
     * Example with mask ...FFF0, old ...10 and new ...20: input ...13 has variant 3 and gives
     * ...23. The variant replaces the new MAC's masked-out bits, so a new MAC ending 25 gives 23 too.
     */
    public MACAddress getEffectiveMac(MACAddress oldMac) {
        if (! matchesOldMac(oldMac)) {
            // this mac isn't included in mapping
            return oldMac;
        }
        // XOR with FULL_MASK flips only the 48 address bits; with FULL_MASK as the mask the
        // variant part is 0, and a matching input becomes newMac exactly.
        long invertedMask = FULL_MASK ^ matchingMask;
        long variantPart = oldMac.toLong() & invertedMask;
        return new MACAddress((newMac.toLong() & matchingMask) | variantPart);
    }

    /**
     * Always overwrites the mask with the vendor's mask, even when the vendor is the same one.
     */
    public void setVendor(Vendor newVendor) {
        this.vendor = newVendor;
        this.matchingMask = newVendor.getAccessPointIdentifyingMask();
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of the mask. Vendor is left out here, as it is in
        // equals, so infos that differ only in vendor are equal.
        return oldMac.hashCode() ^ newMac.hashCode() ^ (int) matchingMask;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        AccessPointReplacementInfo other = (AccessPointReplacementInfo) obj;
        return oldMac.equals(other.oldMac) && newMac.equals(other.newMac)
                && matchingMask == other.matchingMask;
    }

    public Vendor getVendor() {
        return vendor;
    }
}
