package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.wifi.MACAddress;

/**
 * A network adapter offered for binding the licence: its name and hardware (MAC) address.
 */
public class NetworkInterfaceEntry {

    private final String description;
    private final MACAddress macAddress;

    public NetworkInterfaceEntry(String description, MACAddress macAddress) {
        this.description = description;
        this.macAddress = macAddress;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The MAC address as text, the form the licence server is given.
     */
    public String getHardwareAddress() {
        return macAddress.toString();
    }

    @Override
    public int hashCode() {
        return macAddress.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof NetworkInterfaceEntry)) {
            return false;
        }
        NetworkInterfaceEntry that = (NetworkInterfaceEntry) obj;
        return that.macAddress.equals(macAddress) && that.description.equals(description);
    }

    @Override
    public String toString() {
        return description + " (" + getHardwareAddress() + ")"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
