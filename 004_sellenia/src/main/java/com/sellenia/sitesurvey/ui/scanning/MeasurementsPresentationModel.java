/*
 * Maps each measurement's signal strength and noise to ratios against a fixed power range of -100
 * to -20. Each iterator gives one value per measurement, in list order.
 */
package com.sellenia.sitesurvey.ui.scanning;

import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.survey.physics.Power;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MeasurementsPresentationModel {
    /**
     * The bounds are fixed, so every ratio is taken against the same range from -100 up to -20.
     */
    private double minPower = -100;
    private double maxPower = -20;
    private final List<Measurement> measurements;

    public MeasurementsPresentationModel(List<Measurement> measurements) {
        // The list is copied, so later changes to the caller's list do not change the ratios
        // produced here.
        this.measurements = new ArrayList<Measurement>(measurements);
    }

    /**
     * Each call builds a fresh list, so repeated iterations see the same values and never change
     * the model.
     */
    public Iterator<Double> signalStrengthAsRatioIterator() {
        List<Double> signalStrengths = new ArrayList<Double>(measurements.size());

        Iterator<Measurement> measurementIterator = measurements.iterator();
        while (measurementIterator.hasNext()) {
            signalStrengths.add(powerToRatio(measurementIterator.next().getStationMeasurement().getSignalStrength()));
        }

        return signalStrengths.iterator();
    }

    public Iterator<Double> noiseAsRatioIterator() {
        List<Double> noises = new ArrayList<Double>(measurements.size());

        for (Measurement measurement : measurements) {
            noises.add(powerToRatio(measurement.getStationMeasurement().getNoise()));
        }
        return noises.iterator();
    }

    private double powerToRatio(Power power) {
        // The conversion itself is left to Power.toRatio, which is given the fixed bounds.
        return power.toRatio(minPower, maxPower);
    }
}
