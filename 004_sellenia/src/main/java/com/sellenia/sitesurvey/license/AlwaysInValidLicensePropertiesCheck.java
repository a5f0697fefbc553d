/*
 * Provides a license check that rejects every set of properties, returning an invalid result with
 * an empty description.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.license.reader.data.LicenseProperties;

public class AlwaysInValidLicensePropertiesCheck implements LicensePropertiesCheck {

    public LicensePropertiesCheckResult check(LicenseProperties properties) {
        return LicensePropertiesCheckResult.inValid("");
    }

}
