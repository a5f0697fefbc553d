/*
 * Turns each raw float data point into a Double duty-cycle value by plain boxing, and exposes one
 * shared instance.
 */
package com.sellenia.sitesurvey.ui.spectrum;

public class DutyCycleByFrequencyMeasurementFactory extends FrequencyMeasurementFactory<Double> {

    public static final  DutyCycleByFrequencyMeasurementFactory INSTANCE =
            new DutyCycleByFrequencyMeasurementFactory();

    @Override
    Double createValueFrom(float dataPoint) {
        // The float is widened without scaling, so 42.5f becomes 42.5.
        return   Double.valueOf(dataPoint);
    }

}
