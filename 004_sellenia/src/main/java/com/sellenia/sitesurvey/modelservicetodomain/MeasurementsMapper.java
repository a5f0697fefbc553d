/*
 * Collects every signal strength measurement from the model service into domain measurements
 * grouped by scanning id, and serves them through the ScanningMeasurements interface. Each
 * measurement is converted by SurveyFactory together with the access point measurement found for
 * its logical signal source id. Call map before getMeasurements, or every lookup yields an empty
 * iterator.
 */
package com.sellenia.sitesurvey.modelservicetodomain;

import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MeasurementsMapper implements ScanningMeasurements {

    /**
     * Each list keeps the order in which the model service iterator produced the measurements; a
     * scanning id becomes a key once anything is added or read for it.
     */
    private Map<Long, List<Measurement>> measurementsByScanningId = new HashMap<>();
    private SurveyFactory surveyFactory = new SurveyFactory();

    private final IdToAccessPointMeasurement accessPointMeasurementsMapper;

    public MeasurementsMapper(IdToAccessPointMeasurement accessPointMeasurementsMapper) {
        this.accessPointMeasurementsMapper = accessPointMeasurementsMapper;
    }

    /**
     * Lists are only appended to and never cleared, so calling map twice stores every measurement
     * twice.
     */
    public void map(ModelService modelService) {
        Iterator<SignalStrengthMeasurement> sigstrIter = modelService.allSignalStrengthMeasurements();
        while(sigstrIter.hasNext()) {
            SignalStrengthMeasurement measurement = sigstrIter.next();
            add(measurement.getScanningId(),
                    surveyFactory.createMeasurement(measurement,
                            accessPointMeasurementsMapper.getAccessPointMeasurement(measurement.getLogicalSignalSourceId())));
        }
    }

    private void add(long scanningId, Measurement measurement) {
        getMeasurementsOfScanning(scanningId).add(measurement);
    }

    /**
     * Creates the list lazily, so a read through getMeasurements for an unknown id inserts an
     * empty list and returns an empty iterator rather than null.
     */
    private List<Measurement> getMeasurementsOfScanning(long scanningId) {
        if (!measurementsByScanningId.containsKey(scanningId)) {
            measurementsByScanningId.put(scanningId, new LinkedList<Measurement>());
        }
        return measurementsByScanningId.get(scanningId);
    }

    @Override
    public Iterator<Measurement> getMeasurements(long scanningId) {
        return getMeasurementsOfScanning(scanningId).iterator();
    }

}
