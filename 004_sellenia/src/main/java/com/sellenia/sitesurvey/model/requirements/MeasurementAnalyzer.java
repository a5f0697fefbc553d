/*
 * Turns collected measurement data into an analysis that answers requirement queries.
 */
package com.sellenia.sitesurvey.model.requirements;

public interface MeasurementAnalyzer {

    MeasurementsAnalysis analyze(MeasurementsData builder);

}
