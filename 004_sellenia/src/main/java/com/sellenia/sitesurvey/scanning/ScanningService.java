/*
 * Returns the current scanning configuration from a source that can be set later. Before a source
 * is set, it returns the NullScanningConfiguration instance instead of null.
 */
package com.sellenia.sitesurvey.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.NullScanningConfiguration;

public class ScanningService {

    private ScanningConfigurationSource source;

    public void setScanningConfigurationSource(ScanningConfigurationSource source) {
        this.source = source;
    }

    public com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration getCurrentScanningConfiguration() {
        if (source == null) {
            return NullScanningConfiguration.INSTANCE;
        } else {
            return source.getScanningConfiguration();
        }
    }

}
