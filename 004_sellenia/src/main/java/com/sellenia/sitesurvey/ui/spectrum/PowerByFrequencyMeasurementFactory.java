/*
 * Turns raw float samples into Power values through Power.dBm, with one shared instance.
 */
package com.sellenia.sitesurvey.ui.spectrum;

import com.sellenia.survey.physics.Power;

public class PowerByFrequencyMeasurementFactory extends FrequencyMeasurementFactory<Power> {
    
    public static final PowerByFrequencyMeasurementFactory INSTANCE = new PowerByFrequencyMeasurementFactory();
    
    @Override
    public Power createValueFrom(float dataPoint) {
        // Each float is passed to Power.dBm as it is, without any conversion.
        return Power.dBm(dataPoint);
    }
    
}
