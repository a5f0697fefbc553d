package com.sellenia.modelservice.ping;

import com.sellenia.wifi.MACAddress;

/**
 * The access point (BSSID) a client was associated with. An unknown association has no BSSID.
 */
public class Association {

    public static final Association UNKNOWN = new Association(null);

    private final MACAddress bssid;

    public Association(MACAddress bssid) {
        this.bssid = bssid;
    }

    public boolean isKnown() {
        return bssid != null;
    }

    /**
     * Null for an unknown association.
     */
    public MACAddress getBssid() {
        return bssid;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Association)) return false;
        MACAddress other = ((Association) o).bssid;
        return bssid == null ? other == null : bssid.equals(other);
    }

    @Override
    public int hashCode() {
        return bssid == null ? 0 : bssid.hashCode();
    }

    @Override
    public String toString() {
        return isKnown() ? "Association " + bssid : "Association unknown";
    }
}
