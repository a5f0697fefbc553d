/*
 * Entry with the localized "none" label and a MAC built from zero. INSTANCE is the initial
 * selection when no interfaces are found.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.wifi.MACAddress;

public class NullNetworkInterfaceEntry extends NetworkInterfaceEntry {

    public static final NetworkInterfaceEntry INSTANCE = new NullNetworkInterfaceEntry();

    public NullNetworkInterfaceEntry() {
        super(Messages.getString("NullNetworkInterfaceEntry.None"), new MACAddress(0L));
    }

}
