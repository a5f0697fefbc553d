/*
 * Declares a single decision on license properties, returning validity plus a reason text.
 */
package com.sellenia.sitesurvey.license;

import com.sellenia.license.reader.data.LicenseProperties;

public interface LicensePropertiesCheck {

    public LicensePropertiesCheckResult check(LicenseProperties featureData);
    
}
