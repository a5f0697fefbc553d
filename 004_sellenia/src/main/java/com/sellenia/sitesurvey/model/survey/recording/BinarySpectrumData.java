/*
 * Keeps a recording's spectrum data in a BinaryStore. The duty cycle, maximum power and average
 * power series each live in their own record under the survey id, while interferer observations
 * are held in memory. createFrom copies any SpectrumData into the store and returns an instance
 * that reads back from it. Each series getter opens a new stream, so every call starts from the
 * first measurement.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.iterator.EmptyIterator;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.survey.esx.store.BinaryStore;
import com.sellenia.survey.esx.store.RecordNotFoundException;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.physics.Power;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

public class BinarySpectrumData implements SpectrumData {
    private final List<InterfererObservation> interfererObservations;
    private final BinaryStore store;
    private final ID id;

    public BinarySpectrumData(Iterator<InterfererObservation> interfererObservationsIter, BinaryStore store, ID id) {
        this.store = store;
        this.id = id;
        // The iterator is drained into a list here, so getInterfererObservations can be called any
        // number of times.
        this.interfererObservations = CollectionUtils.arrayListFrom(interfererObservationsIter);
    }

    /**
     * Writes the three series in order: duty cycle, maximum power, then average power. If one
     * write fails, the series already written stay in the store and the exception propagates to
     * the caller.
     */
    public static SpectrumData createFrom(SpectrumData spectrumData, ID surveyId, BinaryStore store) throws IOException {
        Iterator<ValueByFrequencyMeasurement<Double>> dutyCycleMeasurements = spectrumData.getDutyCycleMeasurements();
        writeMeasurements(createDutyCycleOutputStream(surveyId, store), dutyCycleMeasurements, DutyCycleFrequencyMeasurementIO.INSTANCE);
        Iterator<ValueByFrequencyMeasurement<Power>> maximumPowerMeasurements = spectrumData.getMaximumPowerMeasurements();
        writeMeasurements(createMaximumPowerOutputStream(surveyId, store), maximumPowerMeasurements, PowerFrequencyMeasurementIO.INSTANCE);
        Iterator<ValueByFrequencyMeasurement<Power>> averagePowerMeasurements = spectrumData.getAveragePowerMeasurements();
        writeMeasurements(createAveragePowerOutputStream(surveyId, store), averagePowerMeasurements, PowerFrequencyMeasurementIO.INSTANCE);
        return new BinarySpectrumData(spectrumData.getInterfererObservations(), store, surveyId);
    }

    private static DataOutputStream createAveragePowerOutputStream(ID surveyId, BinaryStore store) throws IOException {
        return new DataOutputStream(store.openSurveyRecordingSpectrumAveragePowerOutputStream(surveyId));
    }

    private static DataOutputStream createMaximumPowerOutputStream(ID surveyId, BinaryStore store) throws IOException {
        return new DataOutputStream(store.openSurveyRecordingSpectrumMaximumPowerOutputStream(surveyId));
    }

    private static DataOutputStream createDutyCycleOutputStream(ID surveyId, BinaryStore store) throws IOException {
        return new DataOutputStream(store.openSurveyRecordingSpectrumDutyCycleOutputStream(surveyId));
    }

    private static <T> void writeMeasurements(DataOutputStream out, Iterator<ValueByFrequencyMeasurement<T>> measurements, FrequencyMeasurementIO<T> frequencyMeasurementIO)
            throws IOException {
        // Closing in finally releases the stream whether the writes succeed or one of them throws.
        try {
            while (measurements.hasNext()) {
                frequencyMeasurementIO.writeMeasurement(out, measurements.next());
            }
        } finally {
            out.close();
        }
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Double>> getDutyCycleMeasurements() {
        try {
            // Each call reads the record once, from its start, through a newly opened stream.
            return new FrequencyMeasurementIterator<Double>(new DataInputStream(store.openSurveyRecordingSpectrumDutyCycleInputStream(id)),
                    DutyCycleFrequencyMeasurementIO.INSTANCE);
        } catch (RecordNotFoundException e) {
            // A missing record means no series was stored, so an empty iterator is returned
            // instead of an error. Any other IOException is rethrown unchecked.
            return EmptyIterator.getInstance();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Power>> getMaximumPowerMeasurements() {
        try {
            // Same pattern as the duty cycle getter, with values decoded by
            // PowerFrequencyMeasurementIO; a missing record gives an empty iterator.
            return new FrequencyMeasurementIterator<Power>(new DataInputStream(store.openSurveyRecordingSpectrumMaximumPowerInputStream(id)),
                    PowerFrequencyMeasurementIO.INSTANCE);
        } catch (RecordNotFoundException e) {
            return EmptyIterator.getInstance();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Iterator<ValueByFrequencyMeasurement<Power>> getAveragePowerMeasurements() {
        try {
            // Same pattern again, reading the average power record instead of the maximum power
            // one.
            return new FrequencyMeasurementIterator<Power>(new DataInputStream(store.openSurveyRecordingSpectrumAveragePowerInputStream(id)),
                    PowerFrequencyMeasurementIO.INSTANCE);
        } catch (RecordNotFoundException e) {
            return EmptyIterator.getInstance();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public Iterator<InterfererObservation> getInterfererObservations() {
        // Returns the in-memory list in the order the source iterator produced it.
        return interfererObservations.iterator();
    }

}
