/*
 * Supplies the measurements recorded for a scanning, looked up by its id.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;

import java.util.Iterator;

public interface ScanningMeasurements {
    Iterator<Measurement> getMeasurements(long id);
}
