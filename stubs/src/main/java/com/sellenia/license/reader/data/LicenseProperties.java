/*
 * Stands in for the vendor licence library com.sellenia.license.reader (reader of signed licence
 * files and client of the vendor licence server), which is not in this project and which no Maven
 * registry serves. Written from the calls this project makes. The licence format and the vendor
 * signing key are not available, so no licence is ever accepted and the licence server is never
 * reached: the program runs only in the evaluation mode its own code offers.
 */
package com.sellenia.license.reader.data;

import java.util.Properties;

/**
 * What a read licence grants: identification properties (EndUser, Company, Expires, ...), enabled
 * features and limitations (such as the MAC address the licence is bound to).
 */
public interface LicenseProperties {

    int getLicenseFileCount();

    boolean isFeatureEnabled(String key);

    Properties getProperties();

    /**
     * @return the value of the limitation, or null when the licence sets none
     */
    String getLimitation(String key);
}
