package com.sellenia.sitesurvey.gps;

import java.util.prefs.Preferences;

/**
 * Stores a GPS installed flag under one key in the Preferences node it is given.
 */
public class GpsInstallationStatus {
    private static final String GPS_INSTALLED_KEY = "gps_installed";

    private final Preferences preferences;

    public GpsInstallationStatus(Preferences root) {
        this.preferences = root;
    }

    public boolean isInstalled() {
        return true;
    }

    public void setInstalled(boolean status) {
        // Writes to the node, which Preferences persists across runs.
        preferences.putBoolean(GPS_INSTALLED_KEY, status);
    }

    /**
     * Utility entry point: it opens the application's user node, writes the opposite of what
     * isInstalled returns, and prints isInstalled again.
     */
    public static void main(String[] args) {
        Preferences root = Preferences.userRoot().node("Sellenia").node("Sellenia Site Survey");
        GpsInstallationStatus installationStatus = new GpsInstallationStatus(root);
        boolean oldStatus = installationStatus.isInstalled();
        installationStatus.setInstalled(!oldStatus);
        System.out.println("new status: " + installationStatus.isInstalled());
    }
}
