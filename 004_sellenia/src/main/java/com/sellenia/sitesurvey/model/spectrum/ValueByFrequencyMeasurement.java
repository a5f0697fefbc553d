/*
 * Ties one ValueByFrequency spectrum to the time point it was measured at; both are fixed at
 * construction and have no setters.
 */
package com.sellenia.sitesurvey.model.spectrum;

import com.domainlanguage.time.TimePoint;
import com.sellenia.survey.physics.FrequencyInterval;

import java.util.Collections;
import java.util.List;

public class ValueByFrequencyMeasurement<V> {

    /**
     * Creates spectrum consisting of one band.
     */
    public static <T> ValueByFrequencyMeasurement<T> create(
        TimePoint timePoint, FrequencyInterval frequencyInterval, T value) {
        // The spectrum holds exactly one value in a Collections.singletonList, which cannot be
        // modified, so any attempt to add to it through getValues throws
        // UnsupportedOperationException.
        List<T> valueList = Collections.singletonList(value);
        return new ValueByFrequencyMeasurement<T>(timePoint, new ValueByFrequency<T>(
            frequencyInterval, valueList));
    }

    private final TimePoint timePoint;
    private final ValueByFrequency<V> valueByFrequency;

    public ValueByFrequencyMeasurement(TimePoint timePoint, ValueByFrequency<V> valueByFrequency) {
        this.timePoint = timePoint;
        this.valueByFrequency = valueByFrequency;
    }

    public TimePoint getTimePoint() {
        return timePoint;
    }

    public ValueByFrequency<V> getValueByFrequency() {
        return valueByFrequency;
    }
}
