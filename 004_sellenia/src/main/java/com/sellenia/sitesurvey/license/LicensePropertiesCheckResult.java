/*
 * Holds a fixed verdict and reason, created through valid(), which carries an empty description,
 * or through inValid(description).
 */
package com.sellenia.sitesurvey.license;

public class LicensePropertiesCheckResult {

    private final boolean isValid;
    private final String description;

    public static LicensePropertiesCheckResult valid() {
        return new LicensePropertiesCheckResult(true, "");
    }

    public static LicensePropertiesCheckResult inValid(String description) {
        return new LicensePropertiesCheckResult(false, description);
    }

    /**
     * Private so that results come only from the two factories; the description is stored as
     * given, null included.
     */
    private LicensePropertiesCheckResult(boolean isValid,
            String invalidityReasonDescription) {
        this.isValid = isValid;
        description = invalidityReasonDescription;
    }

    public boolean isValid() {
        return isValid;
    }

    public String getDescription() {
        return description;
    }
}
