package com.sellenia.walldetection;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.survey.SurveyRoute;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.SignalStrengthQuantitySupport;
import com.sellenia.visualization.RadioTechnology;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Builds the {@link RssiModel} of the surveys: every signal strength measurement of a radio with a
 * quantity is placed at the position of its survey's route at the time of the measurement.
 */
public class RssiModelBuilder {

    private final RadioTechnology technology;
    private final SignalStrengthQuantitySupport quantities;
    private final SurveyService surveyService;
    private final SurveyModelService surveyModelService;
    private final ModelSettings modelSettings;
    private final ValueStorageType storageType;
    private final boolean skipUnlocatedMeasurements;
    private final boolean includeTestData;
    private final Optional<PerformanceAnalyzer> performanceAnalyzer;

    /**
     * @param skipUnlocatedMeasurements true to leave out measurements taken before the first or
     *            after the last route point of their survey; false places them at that route end
     * @param includeTestData false to leave out the surveys marked as test data
     */
    public RssiModelBuilder(RadioTechnology technology, SignalStrengthQuantitySupport quantities,
            SurveyService surveyService, SurveyModelService surveyModelService, ModelSettings modelSettings,
            ValueStorageType storageType, boolean skipUnlocatedMeasurements, boolean includeTestData,
            Optional<PerformanceAnalyzer> performanceAnalyzer) {
        this.technology = technology;
        this.quantities = quantities;
        this.surveyService = surveyService;
        this.surveyModelService = surveyModelService;
        this.modelSettings = modelSettings;
        this.storageType = storageType;
        this.skipUnlocatedMeasurements = skipUnlocatedMeasurements;
        this.includeTestData = includeTestData;
        this.performanceAnalyzer = performanceAnalyzer;
    }

    public RssiModel build() {
        performanceAnalyzer.ifPresent(p -> p.startTiming("BUILD_RSSI_MODEL"));
        Map<Long, List<RssiModel.Sample>> samplesByMap = new LinkedHashMap<>();
        if (technology == RadioTechnology.IEEE802_11) {
            Map<Long, SurveyRouteBrowser> browsers = new HashMap<>();
            Map<Long, SurveyRoute> routes = new HashMap<>();
            for (Iterator it = surveyModelService.surveyIterator(); it.hasNext();) {
                SurveyModel survey = (SurveyModel) it.next();
                if (survey == null || survey.getRoute() == null || (survey.isTestData() && !includeTestData)) {
                    continue;
                }
                routes.put(survey.getGlobalId(), survey.getRoute());
                browsers.put(survey.getGlobalId(), survey.getRoute().createBrowser());
            }
            // Samples of one radio at one route position, for AVERAGE storage
            Map<Long, Map<String, double[]>> sums = new HashMap<>();
            for (Iterator<SignalStrengthMeasurement> it = surveyService.allSignalStrengthMeasurements(); it.hasNext();) {
                SignalStrengthMeasurement measurement = it.next();
                SurveyRouteBrowser browser = browsers.get(measurement.getSurveyId());
                if (browser == null || Double.isNaN(measurement.getSignalStrength())) {
                    continue;
                }
                QuantityID radio = quantities.getQuantityByLogicalSignalSourceId(measurement.getLogicalSignalSourceId());
                if (radio == null) {
                    continue;
                }
                SurveyRoute route = routes.get(measurement.getSurveyId());
                long time = measurement.getTimestamp().getTime();
                if (time < route.getStartTime() || time > route.getStopTime()) {
                    if (skipUnlocatedMeasurements) {
                        continue;
                    }
                    time = Math.max(route.getStartTime(), Math.min(route.getStopTime(), time));
                }
                browser.moveTo(time);
                MapPoint point = browser.getCurrentMapPoint();
                if (point == null) {
                    continue;
                }
                MapPoint location = new MapPoint(point.getMapId(), point.getX(), point.getY());
                if (storageType == ValueStorageType.AVERAGE) {
                    String key = radio.getIdNumber() + "@" + location.getX() + "," + location.getY();
                    double[] sum = sums.computeIfAbsent(location.getMapId(), k -> new LinkedHashMap<>()).get(key);
                    if (sum == null) {
                        sum = new double[] { 0, 0 };
                        sums.get(location.getMapId()).put(key, sum);
                        samplesByMap.computeIfAbsent(location.getMapId(), k -> new ArrayList<>())
                                .add(new AveragedSample(radio, location, sum));
                    }
                    sum[0] += measurement.getSignalStrength();
                    sum[1] += 1;
                } else {
                    samplesByMap.computeIfAbsent(location.getMapId(), k -> new ArrayList<>())
                            .add(new RssiModel.Sample(radio, location, measurement.getSignalStrength()));
                }
            }
            if (storageType == ValueStorageType.AVERAGE) {
                for (List<RssiModel.Sample> samples : samplesByMap.values()) {
                    for (int i = 0; i < samples.size(); i++) {
                        AveragedSample averaged = (AveragedSample) samples.get(i);
                        samples.set(i, new RssiModel.Sample(averaged.radio, averaged.location, averaged.sum[0] / averaged.sum[1]));
                    }
                }
            }
        }
        performanceAnalyzer.ifPresent(p -> p.endTiming());
        return new RssiModel(samplesByMap);
    }

    /** A sample whose value is the average of the sums, while they are being collected. */
    private static final class AveragedSample extends RssiModel.Sample {
        final QuantityID radio;
        final MapPoint location;
        final double[] sum;

        AveragedSample(QuantityID radio, MapPoint location, double[] sum) {
            super(radio, location, Double.NaN);
            this.radio = radio;
            this.location = location;
            this.sum = sum;
        }
    }
}
