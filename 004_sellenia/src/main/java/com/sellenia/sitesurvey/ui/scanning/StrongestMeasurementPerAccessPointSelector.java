/*
 * Builds its selection incrementally in a single map. add and addAll can be called any number of
 * times before reading, and selectedMeasurementIterator reads the winners held so far.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.StationMeasurement;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * {@link MeasurementSelector} implementation that chooses the strongest
 * measurement for every access point measured on its own channel.
 */
public class StrongestMeasurementPerAccessPointSelector
    implements MeasurementSelector {

    /**
     * Keyed by access point measurement using its equals and hashCode; because this is a HashMap,
     * the order of the selected values is unspecified.
     */
    private Map<AccessPointMeasurement, Measurement> measurementsByApm;

    public StrongestMeasurementPerAccessPointSelector() {
        measurementsByApm = new HashMap<AccessPointMeasurement, Measurement>();
    }

    public void addAll(Iterator<Measurement> measurementIterator) {
        for (Measurement measurement : Elements.of(measurementIterator)) {
            add(measurement);
        }
    }

    public void add(Measurement measurement) {
        // Measurements taken off the access point's own channel are dropped before any comparison.
        if (!measurement.isMeasuredOnAccessPointChannel()) {
            return;
        }
        if (containsStrongerMeasurement(measurement)) {
            return;
        }
        measurementsByApm.put(measurement.getAccessPointMeasurement(),
                              measurement);
    }

    public Iterator<Measurement> selectedMeasurementIterator() {
        return measurementsByApm.values().iterator();
    }

    private boolean containsStrongerMeasurement(Measurement measurement) {
        if (!measurementsByApm.containsKey(measurement.getAccessPointMeasurement())) {
            return false;
        }
        StationMeasurement currentStationMeasurement =
            getCurrentStationMeasurementFor(measurement);
        StationMeasurement newStationMeasurement =
            measurement.getStationMeasurement();
        // The stored measurement is kept unless the new one is strictly stronger, so on equal
        // signal strength the measurement added first stays.
        return !newStationMeasurement.hasGreaterSignalStrength(currentStationMeasurement);
    }

    private StationMeasurement getCurrentStationMeasurementFor(Measurement measurement) {
        return
        measurementsByApm.get(measurement.getAccessPointMeasurement())
            .getStationMeasurement();
    }

}
