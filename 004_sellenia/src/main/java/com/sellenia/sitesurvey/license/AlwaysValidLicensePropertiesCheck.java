/*
 * Provides a license check that accepts any properties, including null, because the argument is
 * never read.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.license.reader.data.LicenseProperties;

public final class AlwaysValidLicensePropertiesCheck implements
        LicensePropertiesCheck {

    public LicensePropertiesCheckResult check(LicenseProperties licenseProperties) {
        return LicensePropertiesCheckResult.valid();
    }

}
