/*
 * Tracks whether RTLS features are on, persisting the choice in Preferences while remembering the
 * value read at construction. setRTLSEnabled writes immediately but keeps the initial value.
 * isRestartNeeded therefore reports whether the current choice differs from the startup one;
 * toggling it back makes it false again.
 */
package com.sellenia.sitesurvey.license;

import java.util.prefs.Preferences;

public class RTLSFeatureSelection {

    public final static String RTLS_SYSTEM_PROPERTY_KEY =
        "com.sellenia.survey.forRtls";

    public final static String RTLS_FEATURE_KEY = "rtls_feature_selection";
    private boolean enabled;
    private boolean initialSelection;
    private final Preferences preferences;

    public RTLSFeatureSelection(Preferences preferences) {
        this.preferences = preferences;
        readFromPreferences();
    }

    private void readFromPreferences() {
        initialSelection =
            preferences.getBoolean(RTLS_FEATURE_KEY,
                defaultEnabledStatusForRtlsFeatures());

        enabled = initialSelection;
    }

    private boolean defaultEnabledStatusForRtlsFeatures() {
        String property = System.getProperty(RTLS_SYSTEM_PROPERTY_KEY);
        // Enabled when the system property is unset or equals "true" in any case; any other value,
        // e.g. "no", disables. isEssBuiltForRTLS treats the same unset property as false instead.
        return property == null || property.equalsIgnoreCase("true");
    }

    public void setRTLSEnabled(boolean enabled) {
        preferences.putBoolean(RTLS_FEATURE_KEY, enabled);
        this.enabled = enabled;
    }

    public boolean isRTLSEnabled() {
        return enabled;
    }

    public boolean getInitialRTLSFeatureSelection() {
        return initialSelection;
    }

    public boolean isRestartNeeded() {
        return initialSelection != enabled;
    }

    public static boolean isEssBuiltForRTLS() {
        return Boolean.parseBoolean(System.getProperty(
            RTLSFeatureSelection.RTLS_SYSTEM_PROPERTY_KEY, "false"));
    }
}
