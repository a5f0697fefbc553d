/*
 * Decides license validity by matching the license's "Mac" limitation against the MAC addresses of
 * this host's interfaces. check runs guards in order: null properties, the NoMacLimitation
 * feature, a missing limitation and an unparseable one. The feature gives an early pass; each of
 * the other guards gives an early failure with a reason. Only after all of them does doCheck
 * enumerate interfaces.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.license.reader.data.LicenseProperties;
import com.sellenia.sitesurvey.mac.NetworkInterfaceUtil;
import com.sellenia.wifi.MACAddress;

import java.util.Collection;

/**
 * Implements the semantic Mac Limitation
 */
public class NetworkInterfaceLicensePropertiesCheck
    implements LicensePropertiesCheck {

    public LicensePropertiesCheckResult check(
            LicenseProperties licenseProperties) {
        if (licenseProperties == null) {
            return LicensePropertiesCheckResult
                .inValid("No properties to check against");
        }
        // This comes before the limitation lookup, so a license with NoMacLimitation passes even
        // without any Mac entry.
        if (licenseProperties.isFeatureEnabled("NoMacLimitation")) {
            return LicensePropertiesCheckResult.valid();
        }

        final String limitation = licenseProperties.getLimitation("Mac");
        if (limitation == null) {
            return LicensePropertiesCheckResult
                .inValid("No limiting MAC to check against");
        }

        MACAddress macLimitation = null;
        try {
            macLimitation = MACAddress.parse(limitation);
        } catch (IllegalArgumentException e) {
            return LicensePropertiesCheckResult
                .inValid("Limitation is not a MAC address.");
        }

        return doCheck(macLimitation);
    }

    private LicensePropertiesCheckResult doCheck(MACAddress macLimitation) {
        // Interfaces are listed anew on every check; the first equal address wins, and an empty
        // list falls through to the invalid result.
        final Collection<MACAddress> macsOnThisHost =
            NetworkInterfaceUtil.listMacs();
        for (MACAddress mac : macsOnThisHost) {
            if (macLimitation.equals(mac)) {
                return LicensePropertiesCheckResult.valid();
            }
        }

        return LicensePropertiesCheckResult
            .inValid("Could not find the MAC address specified in the license."
                + " Make sure the interface for which this"
                + " license is bound to is enabled.");
    }

    /**
     * Prints one "mac: " line per address on this host, the same set doCheck compares against.
     */
    public static void main(String[] args) {
        final Collection<MACAddress> macsOnThisHost =
            NetworkInterfaceUtil.listMacs();
        for (MACAddress address : macsOnThisHost) {
            StringBuilder sb = new StringBuilder();
            sb.append("mac: ");
            sb.append(address);
            System.out.println(sb.toString());
        }
    }

}
