package com.sellenia.sitesurvey.model.survey.recording;

/**
 * Stores duty cycles (the fraction of time a frequency was busy) as plain doubles, unchanged.
 */
public class DutyCycleFrequencyMeasurementIO
extends FrequencyMeasurementIO<Double> {
    public static final FrequencyMeasurementIO<Double> INSTANCE = new DutyCycleFrequencyMeasurementIO();

    private DutyCycleFrequencyMeasurementIO() {
    }

    @Override
    public Double fromDouble(double doubleValue) {
        return doubleValue;
    }

    @Override
    public double valueAsDouble(Double value) {
        return value.doubleValue();
    }
}
