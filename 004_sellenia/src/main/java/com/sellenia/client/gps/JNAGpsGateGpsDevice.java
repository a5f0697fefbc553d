package com.sellenia.client.gps;

import com.sun.jna.Platform;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * GPS device reached through the GpsGate software installed on Windows. This build has no binding
 * to GpsGate's native interface, so the device only looks for the installation: where GpsGate is
 * missing (always so off Windows) start reports NOT_INSTALLED; where it is installed, start reports
 * CONNECTION_FAILED and points to the socket device (-DuseGpsGateSocket=true), which reads GpsGate's
 * NMEA server.
 */
public class JNAGpsGateGpsDevice implements GpsDevice {

    private static final Logger LOGGER = Logger.getLogger(JNAGpsGateGpsDevice.class);

    private static final String[] INSTALL_DIRECTORIES = {
        "C:\\Program Files\\Franson\\GpsGate", //$NON-NLS-1$
        "C:\\Program Files (x86)\\Franson\\GpsGate" //$NON-NLS-1$
    };

    /**
     * Nothing is ever received, as start never connects.
     */
    public void addReceiver(GpsReceiver gpsReceiver) {
    }

    public GpsStatus start(String email, String licenseKey) {
        if (!isGpsGateInstalled()) {
            LOGGER.info("GpsGate is not installed; GPS is not available"); //$NON-NLS-1$
            return GpsStatus.NOT_INSTALLED;
        }
        LOGGER.warn("GpsGate is installed but cannot be driven directly; use -DuseGpsGateSocket=true"); //$NON-NLS-1$
        return GpsStatus.CONNECTION_FAILED;
    }

    public void stop() {
    }

    static boolean isGpsGateInstalled() {
        if (!Platform.isWindows()) {
            return false;
        }
        for (String each : INSTALL_DIRECTORIES) {
            if (new File(each).isDirectory()) {
                return true;
            }
        }
        return false;
    }
}
