/*
 * Builds a map from MAC address to NetworkInterface with the JDK's java.net.NetworkInterface
 * enumeration, naming each entry by the interface display name. Interfaces with no hardware
 * address, or whose bytes MACAddress.from rejects with IllegalArgumentException, are skipped. If
 * the enumeration cannot be obtained the result is an empty map, while a SocketException during
 * the walk keeps the entries already collected.
 */
package com.sellenia.sitesurvey.mac;

import com.sellenia.sitesurvey.util.NetworkInterface;
import com.sellenia.wifi.MACAddress;

import java.net.SocketException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class JreNetworkInterfaceUtil {

    private static final Logger LOGGER = Logger.getLogger(JreNetworkInterfaceUtil.class);

    public static Map<MACAddress, NetworkInterface> listInterfaces() {
        Map<MACAddress, NetworkInterface> results = new HashMap<MACAddress, NetworkInterface>();
        Enumeration<java.net.NetworkInterface> networkInterfaces;
        try {
            networkInterfaces = java.net.NetworkInterface.getNetworkInterfaces();
        } catch (SocketException e) {
            LOGGER.debug("Exception while getting network interface enumeration", e);
            return Collections.emptyMap();
        }
        // Without an enumeration the loop is skipped and the empty results map is returned.
        if (networkInterfaces != null) {
            try {
                while (networkInterfaces.hasMoreElements()) {
                    java.net.NetworkInterface networkInterface = networkInterfaces.nextElement();
                    byte[] hardwareAddress = networkInterface.getHardwareAddress();
                    if (hardwareAddress != null) {
                        try {
                            MACAddress mac = MACAddress.from(hardwareAddress);
                            // A MAC shared by several interfaces keeps the display name of the
                            // last one enumerated.
                            results.put(mac, new NetworkInterface(mac, networkInterface.getDisplayName()));
                        } catch (IllegalArgumentException e) {
                            LOGGER.debug("Ignoring hardwareaddress: " + Arrays.toString(hardwareAddress));
                        }
                    }
                }
            } catch (SocketException e) {
                LOGGER.debug("Exception while enumerating network interfaces", e);
            }
        }
        return results;
    }

}
