/*
 * Decides whether an access point still has a factory-default setup, meaning an open network whose
 * SSID equals its MAC address or matches a known default SSID for its vendor. One shared instance,
 * built when the class loads, holds the vendor-to-SSID table and a warning image, and the static
 * methods read only that instance. containsFactoryDefaultSettings walks every measurement of every
 * radio and stops at the first one that isFactoryDefault accepts.
 */
package com.sellenia.stimpy.app;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.Vendor;

import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FactoryDefaultSettings {
    private final Map<Vendor, Set<String>> factoryDefaultSsids = new HashMap<Vendor, Set<String>>();
    /**
     * Created during class initialisation, so the first static call loads the image and fills the
     * table.
     */
    private static final FactoryDefaultSettings INSTANCE = new FactoryDefaultSettings();
    private final BufferedImage warningImage;

    public FactoryDefaultSettings() {
        warningImage = Resource.getCompatibleBufferedImage("excalamation_mark.png");
        addDefaultSsid(Vendor.DLINK, "Default");
        addDefaultSsid(Vendor.DLINK, "WLAN");

        addDefaultSsid(Vendor.SMC, "WLAN");
        addDefaultSsid(Vendor.SMC, "BRIDGE");

        addDefaultSsid(Vendor.LINKSYS, "Linksys");
        addDefaultSsid(Vendor.LINKSYS, "Wireless");

        addDefaultSsid(Vendor.NETGEAR, "wireless");
        addDefaultSsid(Vendor.NETGEAR, "NETGEAR");

        addDefaultSsid(Vendor.BELKIN, "belkin54g");
        addDefaultSsid(Vendor.BELKIN, "WLAN");

        addDefaultSsid(Vendor.THREECOM, "comcomcom");
        addDefaultSsid(Vendor.THREECOM, "3com");

        addDefaultSsid(Vendor.CISCO, "tsunami");
        addDefaultSsid(Vendor.CISCO, "2");

        addDefaultSsid(Vendor.APPLE, "AirPort Network");
        addDefaultSsid(Vendor.APPLE, "AirPort Netzwerk");

        addDefaultSsid(Vendor.SYMBOL, "101");

        addDefaultSsid(Vendor.ZYXEL, "Wireless");

        addDefaultSsid(Vendor.UNKNOWN, "Default SSID");
        addDefaultSsid(Vendor.UNKNOWN, "101");
        addDefaultSsid(Vendor.UNKNOWN, "195");
        addDefaultSsid(Vendor.UNKNOWN, "xlan");
        addDefaultSsid(Vendor.UNKNOWN, "intel");
        addDefaultSsid(Vendor.UNKNOWN, "any");
        addDefaultSsid(Vendor.UNKNOWN, "WaveLAN Network");
        addDefaultSsid(Vendor.UNKNOWN, "mello");
        addDefaultSsid(Vendor.UNKNOWN, "test");
        addDefaultSsid(Vendor.UNKNOWN, "1stWave");
        addDefaultSsid(Vendor.UNKNOWN, "ELSA");
    }

    /**
     * Creates the vendor's set on first use, and later calls add to that same set. A repeated SSID
     * is absorbed by the set.
     */
    private void addDefaultSsid(Vendor vendor, String ssid) {
        if (!factoryDefaultSsids.containsKey(vendor)) {
            final Set<String> set = new HashSet<String>();
            addSsidTo(ssid, set);
            factoryDefaultSsids.put(vendor, set);
        } else {
            addSsidTo(ssid, factoryDefaultSsids.get(vendor));
        }
    }

    /**
     * SSIDs are stored in lower case and lookups also lower-case, so matching ignores case; for
     * example, AirPort Network is stored as airport network.
     */
    private boolean addSsidTo(String ssid, Set<String> set) {
        return set.add(ssid.toLowerCase());
    }

    public static boolean containsFactoryDefaultSettings(CompositeAccessPoint cap) {
        final List<AccessPoint> radios = cap.getAccessPoints();
        final Vendor vendor = cap.getVendor();

        // Returns true on the first matching measurement. A composite with no radios or no
        // measurements yields false.
        for (AccessPoint each : radios) {
            final List<AccessPointMeasurement> listAccessPointMeasurements = each.listAccessPointMeasurements();
            for (AccessPointMeasurement eachApm : listAccessPointMeasurements) {
                if (isFactoryDefault(vendor, eachApm.getNetwork(), eachApm.getMac(), eachApm.getSecurity())) {
                    return true;
                }
            }
        }
        return false;

    }

    public static boolean isFactoryDefault(Vendor vendor, Network network, MACAddress mac, Security security) {
        // Only networks with no security can count as factory default, whatever their SSID.
        if (!Security.none().equals(security)) {
            return false;
        }
        if (network.getSsid().equalsIgnoreCase(mac.toString())) { //MAC address usually as SSID for APs without setup
            return true;
        }
        final String ssid = network.getSsid().toLowerCase();
        // A vendor with no table entry is checked against the UNKNOWN list, while a listed vendor
        // is checked only against its own list. So an open LINKSYS network named Default SSID is
        // not matched.
        if (!INSTANCE.factoryDefaultSsids.containsKey(vendor)) {
            return INSTANCE.factoryDefaultSsids.get(Vendor.UNKNOWN).contains(ssid);
        }
        return INSTANCE.factoryDefaultSsids.get(vendor).contains(ssid);
    }

    public static BufferedImage getWarningImage() {
        return INSTANCE.warningImage;
    }
}
