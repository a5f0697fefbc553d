/*
 * Null-object SpectrumData returned by the empty recording: a single instance, guarded by a
 * private constructor, whose four getters each return EmptyIterator.getInstance(). Consumers can
 * therefore loop over interferer, average-power, maximum-power and duty-cycle data without null
 * checks.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.physics.Power;

import java.util.Iterator;

public class NullSpectrumData
implements SpectrumData {
    public static final SpectrumData INSTANCE = new NullSpectrumData();

    /**
     * Private, so INSTANCE is the only object of this class.
     */
    private NullSpectrumData() {
    }

    @Override
    public Iterator<InterfererObservation> getInterfererObservations() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Power>> getAveragePowerMeasurements() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Power>> getMaximumPowerMeasurements() {
        return EmptyIterator.getInstance();
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Double>> getDutyCycleMeasurements() {
        return EmptyIterator.getInstance();
    }
}
