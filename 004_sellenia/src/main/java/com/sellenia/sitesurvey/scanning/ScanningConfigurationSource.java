/*
 * Supplies the current scanning configuration that ScanningService asks for.
 */
package com.sellenia.sitesurvey.scanning;

public interface ScanningConfigurationSource {

    com.sellenia.sitesurvey.model.survey.scanning.ScanningConfiguration getScanningConfiguration();
}
