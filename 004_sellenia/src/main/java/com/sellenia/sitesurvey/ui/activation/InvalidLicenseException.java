/*
 * Checked exception raised when a downloaded license fails its validity check.
 */
package com.sellenia.sitesurvey.ui.activation;

public class InvalidLicenseException extends Exception {

    public InvalidLicenseException(String message) {
        super(message);
    }

}
