/*
 * Read access to the spectrum part of a recording: interferer observations, plus per-frequency
 * measurements of average and maximum power as Power and of duty cycle as Double. Each is exposed
 * as an iterator.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.Power;

import java.util.Iterator;

public interface SpectrumData {
    public Iterator<InterfererObservation> getInterfererObservations();

    public Iterator<ValueByFrequencyMeasurement<Power>> getAveragePowerMeasurements();

    public Iterator<ValueByFrequencyMeasurement<Power>> getMaximumPowerMeasurements();

    public Iterator<ValueByFrequencyMeasurement<Double>> getDutyCycleMeasurements();
}
