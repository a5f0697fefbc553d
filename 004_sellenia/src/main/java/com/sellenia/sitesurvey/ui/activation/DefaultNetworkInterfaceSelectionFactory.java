/*
 * Builds the selection of network interfaces. Entries come from a native listing on OS X and from
 * the Java-side utility on other systems, and the first entry, if there is one, is preselected.
 */
package com.sellenia.sitesurvey.ui.activation;

import com.sellenia.commons.os.OS;
import com.sellenia.sitesurvey.mac.NativeMacListOnMac;
import com.sellenia.sitesurvey.mac.NetworkInterfaceUtil;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.selection.ObjectSelection;
import com.sellenia.sitesurvey.util.NetworkInterface;
import com.sellenia.wifi.MACAddress;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DefaultNetworkInterfaceSelectionFactory implements NetworkInterfaceSelectionFactory {

    @Override
    public ObjectSelection<NetworkInterfaceEntry> create() {
        List<NetworkInterfaceEntry> entries = createEntries();
        // With no interfaces found, the selection starts on the shared null entry rather than on
        // null, so there is always an initial entry.
        NetworkInterfaceEntry initialSelection = NullNetworkInterfaceEntry.INSTANCE;
        if (entries.size() > 0) {
            initialSelection = entries.get(0);
        }
        return new BaseObjectSelection<NetworkInterfaceEntry>(entries, initialSelection);
    }

    private List<NetworkInterfaceEntry> createEntries() {
        // OS X is the only case handled natively; every other value of OS.get() takes the Java
        // path.
        if (OS.OSX.equals(OS.get())) {
            return createEntriesFromOSXNative();
        }
        else {
            return createEntriesFromJava();
        }
    }

    private List<NetworkInterfaceEntry> createEntriesFromOSXNative() {
        ArrayList<NetworkInterfaceEntry> entries = new ArrayList<NetworkInterfaceEntry>();
        Map<String, MACAddress> interfaces = NativeMacListOnMac.listInterfaces();
        // Entry order follows the map's iteration order, and that order also decides which
        // interface is preselected.
        for (Map.Entry<String, MACAddress> iface : interfaces.entrySet()) {
            String name = iface.getKey();
            MACAddress mac = iface.getValue();
            entries.add(new NetworkInterfaceEntry(name, mac));
        }
        return entries;
    }

    private List<NetworkInterfaceEntry> createEntriesFromJava() {
        List<NetworkInterfaceEntry> entries = new ArrayList<NetworkInterfaceEntry>();
        // Only the map values are used; each entry takes the interface's name and MAC.
        for (NetworkInterface iface : NetworkInterfaceUtil.listInterfaces().values()) {
            entries.add(new NetworkInterfaceEntry(iface.getName(), iface.getMac()));
        }
        return entries;
    }

}
