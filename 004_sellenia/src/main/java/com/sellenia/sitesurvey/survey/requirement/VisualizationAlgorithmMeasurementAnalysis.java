/*
 * Adapts MeasurementsData to the visualization requirement calculator and answers signal,
 * interference, signal-to-noise, data rate and access point count queries. The constructor gives
 * each access point an integer id through an IdManager, turns every measurement into an id and dBm
 * Data entry, collects the ids of the user's own access points, and builds one
 * QuantityCalculatorParameter that all query methods reuse. AccessPointRepositoryDelegate shares
 * that IdManager, so the calculator can map ids back to bands and channels. NaN results become
 * UnknownPower for power values and zero for the data rate, while the signal-to-noise value is
 * passed through unchanged.
 */
package com.sellenia.sitesurvey.survey.requirement;

import com.sellenia.commons.iterator.Elements;
import com.sellenia.commons.specification.Specification;
import com.sellenia.fraction.Percentage;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPointRepository;
import com.sellenia.sitesurvey.model.accesspoint.RadioGroup;
import com.sellenia.sitesurvey.model.requirements.MeasurementsAnalysis;
import com.sellenia.sitesurvey.model.requirements.MeasurementsData;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.project.idmanager.IdManager;
import com.sellenia.survey.physics.Decibel;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.requirements.Data;
import com.sellenia.visualization.requirements.QuantityCalculatorParameter;
import com.sellenia.visualization.requirements.RequirementValueAdapter;
import com.sellenia.wifi.DataRate;
import com.sellenia.wifi.WlanBand;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VisualizationAlgorithmMeasurementAnalysis implements MeasurementsAnalysis {
    private final RequirementValueAdapter requirementValueAdapter;
    private final QuantityCalculatorParameter parameter;
    private final List<Measurement> measurements;
    private final CompositeAccessPointRepository repository;
    private final RadioGroup myAccessPointsGroup;
    private final IdManager<AccessPoint> radioIdManager;

    public VisualizationAlgorithmMeasurementAnalysis(MeasurementsData data) {
        this.measurements = data.getMeasurements();
        this.requirementValueAdapter = new RequirementValueAdapter();

        this.myAccessPointsGroup = data.getNewMyAccessPointsGroup();
        this.repository = data.getNewRepository();
        // A fresh IdManager per analysis, so ids have meaning only inside this instance and its
        // delegate.
        this.radioIdManager = new IdManager<AccessPoint>();
        AccessPointRepositoryDelegate delegate = new AccessPointRepositoryDelegate(radioIdManager);
        int quantityIdCount = repository.size();
        List<Data> signalStrengthData = new ArrayList<Data>(measurements.size());
        for (Measurement each : measurements) {
            signalStrengthData.add(createData(each));
        }
        Set<Integer> myAccessPointsIdSet = new HashSet<Integer>();
        for (AccessPoint each : myAccessPointsGroup.listMembers()) {
            // Ids come from the same IdManager as the Data entries, so they match; the long id is
            // narrowed to int.
            myAccessPointsIdSet.add((int) radioIdManager.getId(each));
        }
        DataRateSettings dataRateSettings = data.getWlanAdapter().getDataRateSettings();
        this.parameter = RequirementValueAdapter.createParameter(signalStrengthData,
                quantityIdCount,
                delegate,
                myAccessPointsIdSet,
                dataRateSettings,
                dataRateSettings.getConversionFunction(),
                channel -> Double.NaN);
    }

    @Override
    public int getNumberOfAccessPoints(Specification<Power> spec, DataRateSettings dataRateSettings) {
        Set<AccessPointMeasurement> accessPointMeasurements = findAccessPointMeasurements(spec);
        final Set<WlanBand> supportedBands = supportedBandsFrom(dataRateSettings);
        Specification<AccessPointMeasurement> specification = new Specification<AccessPointMeasurement>() {
            @Override
            public boolean matches(AccessPointMeasurement t) {
                return supportedBands.contains(t.getWlanBand());
            }
        };
        int count = 0;
        for (AccessPoint each : Elements.of(repository.findAllRadios())) {
            if (each.isSourceOfAnyMeasurementIn(accessPointMeasurements) &&
                    myAccessPointsGroup.contains(each) &&
                    each.containsMatchingMeasurements(specification)) {
                count++;
            }
        }
        return count;
    }

    private Set<AccessPointMeasurement> findAccessPointMeasurements(Specification<Power> spec) {
        Set<AccessPointMeasurement> accessPointMeasurements = new HashSet<AccessPointMeasurement>();
        for (Measurement each : measurements) {
            // The filter tests the station-side signal strength, and the set collapses duplicate
            // access point measurements.
            if (spec.matches(each.getStationMeasurement().getSignalStrength())) {
                accessPointMeasurements.add(each.getAccessPointMeasurement());
            }
        }
        return accessPointMeasurements;
    }

    private Data createData(Measurement measurement) {
        AccessPoint accessPoint = repository.findRadioFor(measurement.getAccessPointMeasurement());
        long id = radioIdManager.getId(accessPoint);
        // The dBm value is narrowed to float for the calculator's Data entry.
        float signalStrength = (float) measurement.getStationMeasurement().getSignalStrength().dBmValue();
        return new Data((int) id, signalStrength);
    }

    public Power getSignalStrength() {
        return powerFromDouble(requirementValueAdapter.getSignalStrength(parameter));
    }

    @Override
    public Power getInterference(Percentage networkLoad, DataRateSettings dataRateSettings) {
        return powerFromDouble(requirementValueAdapter.getInterference(parameter,
                dataRateSettings,
                networkLoad.getValue()));
    }

    private Power powerFromDouble(double power) {
        // NaN is the calculator's result for no value and becomes UnknownPower instead of a dBm
        // number.
        if (Double.isNaN(power)) {
            return UnknownPower.INSTANCE;
        }
        return Power.dBm(power);
    }

    public Decibel getSignalToNoiseRatio(Percentage networkLoad, DataRate minimumDataRate, DataRateSettings dataRateSettings) {
        // The network load is passed as its raw value and the minimum rate in megabits per second;
        // there is no NaN check here.
        return new Decibel(requirementValueAdapter.getSignalToNoiseRatio(parameter,
                dataRateSettings,
                networkLoad.getValue(),
                minimumDataRate.toMegabitsPerSecond()));
    }

    public DataRate getDataRate(Percentage networkLoad, DataRateSettings dataRateSettings) {
        double dataRate = requirementValueAdapter.getDataRate(parameter, dataRateSettings, networkLoad.getValue());
        // A NaN result becomes a data rate of 0.0.
        if (Double.isNaN(dataRate)) {
            return new DataRate(0.0);
        } else {
            return new DataRate(dataRate);
        }
    }

    private Set<WlanBand> supportedBandsFrom(DataRateSettings dataRateSettings) {
        Set<WlanBand> results = new HashSet<WlanBand>();
        for (DataRateSetup each : dataRateSettings.getSetups()) {
            // Several setups of the same technology collapse into one band entry.
            results.add(asWlanBand(each.getTechnology()));
        }
        return results;
    }

    private WlanBand asWlanBand(WLAN_BAND technology) {
        switch (technology) {
            case A:
                return WlanBand.A;
            case B:
                return WlanBand.B;
            case G:
                return WlanBand.G;
            case N:
                return WlanBand.N;
            default:
                // Only A, B, G and N convert, so any other technology, including UNKNOWN, throws.
                throw new IllegalArgumentException("Unsupported WLAN band: " + technology);
        }
    }
}
