/*
 * Turns each WLAN scanning from one device into a map position. reset builds a fresh positioning
 * system from a model made by the ModelServiceFactory and registers one target carrying one
 * measurement device. update must come after reset, because it uses the state and workspace set up
 * there. Each scanning is converted to normalized signal strength measurements and sent as an
 * update plus an estimate request, and the chosen position hypothesis is placed on a map from the
 * domain's repository. When there is no estimate or no hypothesis, NullPosition.INSTANCE is
 * returned.
 */
package com.sellenia.sitesurvey.tracking;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.iterator.Elements;
import com.sellenia.modelservice.MapPoint;
import com.sellenia.positioning.estimate.PositionEstimate;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelector;
import com.sellenia.positioning.quantity.QuantityMeasurements;
import com.sellenia.positioning.quantity.WlanMeasurementBuilder;
import com.sellenia.positioning.system.PositioningRequest;
import com.sellenia.positioning.system.PositioningState;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.system.PositioningWorkspace;
import com.sellenia.positioning.system.factory.PositioningSystemFactory;
import com.sellenia.positioning.target.MeasurementDeviceID;
import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.positioning.target.TargetObjectID;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.positioning.target.imp.MeasurementDeviceInfoImp;
import com.sellenia.positioning.target.imp.TargetObjectInfoImp;
import com.sellenia.positioning.util.StringID;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.sitesurvey.heatmap.modelservice.ModelServiceFactory;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.problems.Problem;
import com.sellenia.sitesurvey.problems.ProblemDetector;
import com.sellenia.survey.model.entity.ID;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullPosition;
import com.sellenia.survey.model.map.Position;
import com.sellenia.visualization.WLAN_BAND;

import java.util.List;

import org.apache.log4j.Logger;

public class DefaultSingleDevicePositioningSystem implements SingleDevicePositioningSystem {
    private final SiteSurveyDomain domain;
    /**
     * These fields stay null until reset runs, and each reset replaces all of them, discarding any
     * positioning state from before.
     */
    private PositioningSystem positioningSystem;
    private TargetObjectID targetId;
    private MeasurementDeviceID deviceId;
    private MeasurementDeviceInfo[] deviceInfos;
    private PositioningState state;
    private PositioningWorkspace workspace;
    /**
     * Built once in the constructor with the two time limits below and kept across resets.
     */
    private final PositionHypothesisSelector hypothesisSelector;
    private final ProblemDetector projectProblemDetector;
    private final ModelServiceFactory modelServiceFactory;
    /**
     * Five minutes in milliseconds: 5 * 60 * 1000 = 300000.
     */
    private static final int DEFAULT_EXPIRED_MILLIS_FROM_PREVIOUS_POSITION_HYPOTHESIS_SELECTOR = ((5 * 60) * 1000);
    /**
     * Thirty seconds in milliseconds: 30 * 1000 = 30000.
     */
    private static final int DEFAULT_FRESH_MILLIS_FROM_PREVIOUS_POSITION_HYPOTHESIS_SELECTOR = (30 * 1000);
    private final ConversionFunctionProvider conversionFunctionProvider;

    public DefaultSingleDevicePositioningSystem(SiteSurveyDomain domain, ProblemDetector projectProblemDetector, ModelServiceFactory modelServiceFactory, ConversionFunctionProvider conversionFunctionProvider) {
        this.domain = domain;
        this.projectProblemDetector = projectProblemDetector;
        this.modelServiceFactory = modelServiceFactory;
        this.conversionFunctionProvider = conversionFunctionProvider;
        this.hypothesisSelector =
                new PositionHypothesisSelector(
                        DEFAULT_EXPIRED_MILLIS_FROM_PREVIOUS_POSITION_HYPOTHESIS_SELECTOR,
                        DEFAULT_FRESH_MILLIS_FROM_PREVIOUS_POSITION_HYPOTHESIS_SELECTOR);
    }

    public void reset() {
        positioningSystem = PositioningSystemFactory.createPositioningSystem();
        try {
            // Building the model may be interrupted; the checked exception is rethrown unchecked
            // because reset in the interface declares no checked exceptions.
            positioningSystem.initializePositioningModel(modelServiceFactory.create());
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        // The fixed ids name the single target and its single device; createPositioningRequest
        // sends updates under this same device id.
        this.targetId = new StringID("Target");
        this.deviceId = new StringID("Device");
        this.deviceInfos =
                new MeasurementDeviceInfo[]
                        {
                            new MeasurementDeviceInfoImp(deviceId)
                        };
        TargetObjectInfo info =
                new TargetObjectInfoImp(targetId, deviceInfos);
        // The state and workspace are created once per reset and reused by every later update
        // until the next reset.
        state = positioningSystem.createPositioningState(info);
        workspace = positioningSystem.createPositioningWorkspace();
    }

    @Override
    public Position update(Scanning scanning) {
        return locate(scanning);
    }

    private Position locate(Scanning scanning) {
        PositioningRequest request = createPositioningRequest(scanning);
        // performRequest works on the request, and extractPosition then reads the estimate back
        // from that same request object.
        positioningSystem.performRequest(request, workspace);
        // The end of the scanning's time interval is the time handed to the hypothesis selector.
        return extractPosition(request, scanning.getTimeIterval().end());
    }

    private PositioningRequest createPositioningRequest(Scanning scanning) {
        PositioningRequest positioningRequest =
            positioningSystem.createPositioningRequest();
        // One update with this scanning's measurements for the single device, then an estimate
        // request under index 0, which extractPosition reads back.
        positioningRequest.addUpdateRequest(state, deviceId, createMeasurements(scanning));
        positioningRequest.addEstimateRequest(0, state, null);
        return positioningRequest;
    }

    private QuantityMeasurements createMeasurements(Scanning scanning) {
        WlanMeasurementBuilder builder = positioningSystem.createWlanMeasurementBuilder();
        // The conversion function is chosen by the scanning's card, so all measurements of one
        // scanning use the same normalization.
        ConversionFunction function = conversionFunctionProvider.getFunction(scanning.getCard());
        for (Measurement measurement : Elements.of(scanning.measurements())) {
            double signalStrength = measurement.getStationMeasurement().getSignalStrength().dBmValue();
            // The builder time is set for each measurement before that measurement's signal
            // strength is added.
            builder.setTime(measurement.getTimestamp().asJavaUtilDate().getTime());
            // The dBm value is cast to int before conversion, which truncates toward zero, so
            // -67.8 becomes -67; a null result skips the measurement.
            Double normalizedSignalStrength = function.convert((int) signalStrength);
            if (normalizedSignalStrength != null) {
                AccessPointMeasurement accessPointMeasurement = measurement.getAccessPointMeasurement();
                builder.addSignalStrength(normalizedSignalStrength,
                        accessPointMeasurement.getMac().toString(),
                        accessPointMeasurement.getNetwork().getSsid(),
                        accessPointMeasurement.getChannel().getNumber(),
                        WLAN_BAND.G);
            }
        }
        return builder.build();
    }

    private Position extractPosition(PositioningRequest positioningRequest, TimePoint endOfScanning) {
        PositionEstimate positionEstimate = positioningRequest.getPositionEstimate(0);
        // The log call comes before the null check, so a missing estimate is logged as null.
        Logger.getLogger(getClass()).debug(positionEstimate);
        if (positionEstimate == null) {
            return NullPosition.INSTANCE;
        }
        return extractPosition(positionEstimate.getHypotheses(), endOfScanning
                .asJavaUtilDate().getTime());
    }

    private Position extractPosition(PositionHypothesis[] hypotheses,
                                     long timeAsMilliseconds)
    {
        // The selector receives all hypotheses and the scanning end time in epoch milliseconds,
        // and may return null.
        PositionHypothesis hypothesis =
                hypothesisSelector.select(hypotheses, timeAsMilliseconds);
        if (hypothesis != null) {
            return extractPosition(hypothesis);
        }
        return NullPosition.INSTANCE;
    }

    private Position extractPosition(PositionHypothesis hypothesis) {
        // A null hypothesis and the EMPTY hypothesis both give NullPosition.
        if (hypothesis == null || PositionHypothesis.EMPTY.equals(hypothesis)) {
            return NullPosition.INSTANCE;
        }
        MapPoint mapPoint = hypothesis.getMapPoint();
        // The map point's map id is looked up in the domain's map repository, and its x and y
        // become a Position on that map.
        Map map = domain.getMapRepository().get(new ID(mapPoint.getMapId()));
        return map.createPosition(mapPoint.getX(), mapPoint.getY());
    }

    /**
     * Delegates to the positioning system, so reset must have run first.
     */
    public boolean isReady() {
        return positioningSystem.isReady();
    }

    @Override
    public List<Problem> listProblems() {
        return projectProblemDetector.listProblems();
    }
}
