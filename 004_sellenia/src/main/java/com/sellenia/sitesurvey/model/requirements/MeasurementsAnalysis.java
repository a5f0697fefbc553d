/*
 * Queries over analyzed measurements: access point count, signal strength, interference,
 * signal-to-noise ratio and data rate.
 */
package com.sellenia.sitesurvey.model.requirements;

import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.wifi.DataRate;

public interface MeasurementsAnalysis {


    /**
     * Access points are counted against the supplied power test and data-rate settings.
     */
    int getNumberOfAccessPoints(Specification<Power> powerSpecification, DataRateSettings dataRateSettings);

    Power getSignalStrength();

    Power getInterference(Percentage requiredAirtime, DataRateSettings dataRateSettings);

    /**
     * Unlike the data rate and interference queries, this one also takes a minimum data rate.
     */
    Decibel getSignalToNoiseRatio(Percentage requiredAirtime, DataRate minimumDataRate, DataRateSettings dataRateSettings);

    DataRate getDataRate(Percentage requiredAirtime, DataRateSettings dataRateSettings);
}
