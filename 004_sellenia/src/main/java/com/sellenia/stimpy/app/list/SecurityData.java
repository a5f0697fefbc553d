/*
 * Value object for one network seen on an access point, combining its security, network, vendor
 * and BSSID. It builds the list label for the network and defines a sort order. Entries that
 * FactoryDefaultSettings flags as factory default sort first; the rest are ordered by the trust
 * rank of their security.
 */
package com.sellenia.stimpy.app.list;

import com.sellenia.stimpy.app.FactoryDefaultSettings;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.Network;
import com.sellenia.wifi.Security;
import com.sellenia.wifi.UnknownSecurity;
import com.sellenia.wifi.Vendor;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SecurityData implements Comparable<SecurityData>{

    /**
     * Trust ranks run from -1 for unknown security to 3 for WPA2. compareTo subtracts them, so
     * higher trust sorts later in ascending order.
     */
    private final static Map<Security, Integer> SECURITY_TRUST;

    static {
        Map<Security, Integer> trustValues = new HashMap<Security, Integer>();
        trustValues.put(UnknownSecurity.INSTANCE, -1);
        trustValues.put(Security.none(), 0);
        trustValues.put(Security.wep(), 1);
        trustValues.put(Security.wpa(), 2);
        trustValues.put(Security.wpa2(), 3);
        SECURITY_TRUST = Collections.unmodifiableMap(trustValues);
    }

    private final Security security;
    private final Network network;
    private final Vendor vendor;
    private final MACAddress bssid;

    public SecurityData(Security security, Network network, Vendor vendor, MACAddress bssid) {
        this.security = security;
        this.network = network;
        this.vendor = vendor;
        this.bssid = bssid;
    }

    public Security getSecurity() {
        return security;
    }

    public Network getNetwork() {
        return network;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public MACAddress getBssid() {
        return bssid;
    }

    private String ssidFrom(Network network) {
        if (network.isKnown()) {
            return network.toString();
        } else {
            return "Hidden";
        }
    }

    /**
     * There are three label forms. With unknown security the label is just the SSID, or "Hidden"
     * for an unknown network. A factory-default entry gets "(!)", e.g. "Office (!)". Any other
     * entry gets the security's display string in brackets.
     */
    public String getSsidString() {
        String ssid = ssidFrom(getNetwork());
        if (!getSecurity().isKnown()) {
            return ssid;
        }
        if (FactoryDefaultSettings.isFactoryDefault(getVendor(), getNetwork(), getBssid(), getSecurity())) {
            return MessageFormat.format("{0} (!)", ssid);
        }
        return MessageFormat.format("{0} ({1})", ssid,  getSecurity().getDisplayString());
    }

    @Override
    public int hashCode() {
        // The XOR covers the same four fields that equals compares, so equal objects hash alike.
        return security.hashCode() ^ network.hashCode() ^ bssid.hashCode() ^ vendor.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class match, so an instance never equals an instance of a subclass.
        if (obj.getClass() != getClass()) {
            return false;
        }
        SecurityData that = (SecurityData) obj;
        return that.security.equals(security) && that.network.equals(network) && that.bssid.equals(bssid) && that.vendor.equals(vendor);
    }

    /**
     * With neither entry factory default, WEP against WPA2 gives 1 - 3 = -2, so WEP orders first.
     * Two factory-default entries compare as 0 whatever their security, even when equals is false.
     */
    public int compareTo(SecurityData other) {
        if (FactoryDefaultSettings.isFactoryDefault(vendor, network, bssid, security) && !FactoryDefaultSettings.isFactoryDefault(other.vendor, other.network, other.bssid, other.security)) {
            return -1;
        } else if (!FactoryDefaultSettings.isFactoryDefault(vendor, network, bssid, security) && FactoryDefaultSettings.isFactoryDefault(other.vendor, other.network, other.bssid, other.security)) {
            return 1;
        } else if (FactoryDefaultSettings.isFactoryDefault(vendor, network, bssid, security) && FactoryDefaultSettings.isFactoryDefault(other.vendor, other.network, other.bssid, other.security)) {
            return 0;
        } else {
            return SECURITY_TRUST.get(security) - SECURITY_TRUST.get(other.security);
        }
    }
}
