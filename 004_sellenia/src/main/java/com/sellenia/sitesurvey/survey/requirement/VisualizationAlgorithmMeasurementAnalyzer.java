/*
 * Wraps each MeasurementsData it receives in a new VisualizationAlgorithmMeasurementAnalysis and
 * returns it, keeping no state between calls.
 */
package com.sellenia.sitesurvey.survey.requirement;

import com.sellenia.sitesurvey.model.requirements.MeasurementAnalyzer;
import com.sellenia.sitesurvey.model.requirements.MeasurementsAnalysis;
import com.sellenia.sitesurvey.model.requirements.MeasurementsData;

public class VisualizationAlgorithmMeasurementAnalyzer implements MeasurementAnalyzer {

    @Override
    public MeasurementsAnalysis analyze(MeasurementsData data) {
        return new VisualizationAlgorithmMeasurementAnalysis(data);
    }

}
