package com.sellenia.wifi;

/**
 * The Cisco-specific element of a beacon: the access point's name as the controller knows it. All
 * BSSIDs of one Cisco access point carry the same name, so equal infos mean the same device.
 */
public class CiscoAccessPointInfo extends VendorSpecificAccessPointInfo {

    private final String accessPointName;

    private CiscoAccessPointInfo(String accessPointName) {
        this.accessPointName = accessPointName;
    }

    /**
     * The info of the element's text; trailing zero characters and white space are dropped.
     */
    public static CiscoAccessPointInfo create(String information) {
        String name = information == null ? "" : information;
        int zero = name.indexOf('\0');
        if (zero >= 0) {
            name = name.substring(0, zero);
        }
        return new CiscoAccessPointInfo(name.trim());
    }

    public String getAccessPointName() {
        return accessPointName;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof CiscoAccessPointInfo && ((CiscoAccessPointInfo) obj).accessPointName.equals(accessPointName);
    }

    @Override
    public int hashCode() {
        return accessPointName.hashCode();
    }

    @Override
    public String toString() {
        return "Cisco AP " + accessPointName;
    }
}
