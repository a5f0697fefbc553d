/*
 * Entry point for this host's MAC addresses. On OS X, listMacs gathers the values from
 * NativeMacListOnMac into a set. Elsewhere it returns the keys of listInterfaces, which copies the
 * JNA results from JnaNetworkInterfaceUtil into a new HashMap.
 */
package com.sellenia.sitesurvey.mac;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.os.OS;
import com.sellenia.sitesurvey.util.NetworkInterface;
import com.sellenia.wifi.MACAddress;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class NetworkInterfaceUtil {

    static final Logger LOGGER = Logger.getLogger(NetworkInterfaceUtil.class);

    public static Set<MACAddress> listMacs() {
        if (OS.OSX.equals(OS.get())) {
            return macsOnThisHostViaOSXNative();
        } else {
            // The returned set is the key view of a freshly built map, so it does not share state
            // with later calls.
            return listInterfaces().keySet();
        }
    }

    public static Map<MACAddress, NetworkInterface> listInterfaces() {
        Map<MACAddress, NetworkInterface> results = new HashMap<MACAddress, NetworkInterface>();

        Map<MACAddress, NetworkInterface> jnaResults = JnaNetworkInterfaceUtil.listInterfaces();
        results.putAll(jnaResults);

        return results;
    }

    /**
     * Interface names are dropped, so a MAC reported by two interfaces appears once in the set.
     */
    private static Set<MACAddress> macsOnThisHostViaOSXNative() {
        Map<String, MACAddress> interfaces = NativeMacListOnMac.listInterfaces();
        Collection<MACAddress> addresses = interfaces.values();
        return CollectionUtils.hashSetFrom(addresses.iterator());
    }

    public static void main(String[] args) {
        for (NetworkInterface each : listInterfaces().values()) {
            System.out.println(each);
        }
    }

}
