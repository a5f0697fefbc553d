/*
 * Null-object license properties: no files, no enabled features and no limitations. getProperties
 * returns a fresh empty Properties on each call, so callers may modify it without affecting later
 * calls.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.license.reader.data.LicenseProperties;

import java.util.Properties;

public final class NullLicenseProperties implements LicenseProperties {

    public int getLicenseFileCount() {
        return 0;
    }

    public boolean isFeatureEnabled(String key) {
        return false;
    }

    public Properties getProperties() {
        return new Properties();
    }

    public String getLimitation(String key) {
        return null;
    }

}
