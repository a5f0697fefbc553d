/*
 * Lets a scanning method report whether it can currently be used.
 */
package com.sellenia.sitesurvey.scanning;

public interface ScanningMethod {

    boolean isAvailable();
}
