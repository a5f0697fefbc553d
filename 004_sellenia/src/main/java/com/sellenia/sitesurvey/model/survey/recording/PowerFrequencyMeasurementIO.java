/*
 * Specialises the generic frequency-measurement I/O for Power, using the dBm figure as the double
 * form. For example, a value of -70 dBm becomes -70.0, and Power.dBm turns it back.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.survey.physics.Power;

public class PowerFrequencyMeasurementIO
extends FrequencyMeasurementIO<Power> {
    public static final FrequencyMeasurementIO<Power> INSTANCE = new PowerFrequencyMeasurementIO();

    private PowerFrequencyMeasurementIO() {
    }

    @Override
    public Power fromDouble(double doubleValue) {
        return Power.dBm(doubleValue);
    }

    @Override
    public double valueAsDouble(Power value) {
        return value.dBmValue();
    }
}
