/*
 * Persists one license's raw bytes under the "license" key of a Preferences node and rebuilds a
 * License from them on every query. Each query method calls retrieve, so each one reparses the
 * bytes; isFullFeatured also reruns the properties check.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.commons.data.ByteData;

import java.util.prefs.Preferences;

public class PreferencesLicenseStore implements LicenseStore {

    private final Preferences localRoot;
    public final static String LICENSE_KEY = "license";
    private final String productId;

    public PreferencesLicenseStore(Preferences localRoot, String productId) {
        this.localRoot = localRoot;
        this.productId = productId;
    }

    public License retrieve() {
        byte[] byteArray = this.localRoot.getByteArray(LICENSE_KEY, null);
        // An absent key yields the shared EMPTY_LICENSE instance, which licenseExists detects by
        // identity. Stored but unreadable bytes give a distinct invalid License, so they still
        // count as existing.
        if (byteArray == null) {
            return License.EMPTY_LICENSE;
        }
        return License.from(ByteData.create(byteArray), this.productId);
    }
    
    public void store(License license) {
        this.localRoot.putByteArray(LICENSE_KEY, license.getData());
    }

    public boolean licenseExists() {
        return !retrieve().equals(License.EMPTY_LICENSE);
    }

    public boolean  isFullFeatured() {
        return retrieve().isValid();
    }

    public String getLicensedEndUser() {
        return retrieve().getEndUser();
    }

    public String getLicensedEndUserCompany() {
        return retrieve().getCompany();
    }
}
