package com.sellenia.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.license.reader.data.LicenseProperties;
import com.sellenia.sitesurvey.license.LicensePropertiesCheckResult;
import com.sellenia.sitesurvey.license.NetworkInterfaceLicensePropertiesCheck;
import com.sellenia.sitesurvey.mac.NetworkInterfaceUtil;
import com.sellenia.sitesurvey.scanning.AppleAssociationScanner;
import com.sellenia.sitesurvey.scanning.AppleScanner;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;

import org.junit.jupiter.api.Test;

/**
 * The Wi-Fi card and MAC diagnostics on this machine, which has neither the card driver, nor the
 * Windows network library, nor macOS: each ends in its own result.
 */
class DeviceProgramsTest {

    @Test
    void diagnosticsEndInTheirOwnResultWithoutDriverOrMacOs() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, "UTF-8"));
        try {
            ConfigMain.main(new String[] { "-h" });
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString("UTF-8").startsWith("Usage: com.sellenia.client.ConfigMain<card id> <interval> <bands> <channels>"),
                printed.toString("UTF-8"));

        // the MAC list of the licence check comes from Iphlpapi (Windows) or getifaddrs (macOS)
        assertTrue(NetworkInterfaceUtil.listMacs().isEmpty());
        LicensePropertiesCheckResult check = new NetworkInterfaceLicensePropertiesCheck().check(macLimited("00:11:22:33:44:55"));
        assertFalse(check.isValid());
        assertTrue(check.getDescription().startsWith("Could not find the MAC address specified in the license."));
        assertEquals("Limitation is not a MAC address.",
                new NetworkInterfaceLicensePropertiesCheck().check(macLimited("not a mac")).getDescription());

        AppleScanner apple = new AppleScanner();
        assertInstanceOf(UnsatisfiedLinkError.class, assertThrows(ScanFailedException.class, apple::scan).getCause());
        assertFalse(apple.isValid(), "stops scanning once the framework failed to link");
        ScanFailedException association = assertThrows(ScanFailedException.class, new AppleAssociationScanner()::scan);
        assertInstanceOf(IOException.class, association.getCause());
        assertTrue(association.getCause().getMessage().contains("airport"));
    }

    private static LicenseProperties macLimited(String mac) {
        return new LicenseProperties() {
            public int getLicenseFileCount() {
                return 1;
            }

            public boolean isFeatureEnabled(String key) {
                return false;
            }

            public Properties getProperties() {
                return new Properties();
            }

            public String getLimitation(String key) {
                return "Mac".equals(key) ? mac : null;
            }
        };
    }
}
