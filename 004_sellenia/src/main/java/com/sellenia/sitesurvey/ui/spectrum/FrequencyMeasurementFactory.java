/*
 * Builds a timestamped measurement from an array of raw float samples over a frequency interval.
 * Each subclass decides how one float becomes a value of type T.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequency;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.FrequencyInterval;

import java.util.ArrayList;
import java.util.List;

public abstract class FrequencyMeasurementFactory<T> {

    abstract T createValueFrom(float dataPoint);

    /**
     * The list keeps the order of dataPoints, so index i holds the value for sample i. An empty
     * array gives an empty list.
     */
    public ValueByFrequencyMeasurement<T> create(long timestamp,
            float[] dataPoints, FrequencyInterval frequencyInterval) {
        List<T> powers = new ArrayList<T>(dataPoints.length);
        for (float dataPoint : dataPoints) {
            powers.add(createValueFrom(dataPoint));
        }
        // The long timestamp is wrapped with TimePoint.from before it is stored with the values.
        return new ValueByFrequencyMeasurement<T>(TimePoint.from(timestamp),
                new ValueByFrequency<T>(frequencyInterval, powers));
    }

}
