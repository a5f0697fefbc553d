/*
 * Replays recorded route surveys through the positioning system's tracking modules and compares
 * each selected position estimate with the survey route's true location, collecting error vectors
 * into one statistics object per selection logic. initialize must run first: it looks up the
 * tracking, estimate, survey and topology modules and builds a target description for each survey.
 * Each analyze call then walks every requested survey's cached measurement snapshots in iterator
 * order, feeding them to a tracking target created for that survey, and finalizes the statistics
 * at the end.
 */
package com.sellenia.positioning.analysis;

import com.sellenia.modelservice.MapPoint;
import com.sellenia.modelservice.util.ModelServiceInfo;
import com.sellenia.positioning.estimate.PositionEstimateParameters;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.PositionHypothesisSelectionLogic;
import com.sellenia.positioning.model.survey.SurveyModel;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.positioning.model.survey.SurveyRouteBrowser;
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.system.PositioningSystem;
import com.sellenia.positioning.target.MeasurementDeviceInfo;
import com.sellenia.positioning.target.TargetObjectInfo;
import com.sellenia.positioning.target.imp.MeasurementDeviceInfoImp;
import com.sellenia.positioning.target.imp.TargetObjectInfoImp;
import com.sellenia.positioning.util.StringID;
import com.sellenia.rssinormalization.util.DeviceTypeSolver;
import com.sellenia.coverage.VectorCache;
import com.sellenia.coverage.IndexedSource;
import com.sellenia.routing.CalculationState;
import com.sellenia.routing.PositioningCalculator;
import com.sellenia.routing.QualityIndicatorSource;
import com.sellenia.routing.TimeSeries2;
import com.sellenia.routing.TrackingEstimateGenerator;
import com.sellenia.routing.TrackingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PositioningAccuracyAnalyzerImp implements PositioningAccuracyAnalyzer {

    /**
     * Tracking module fetched by name in initialize; analyze creates and releases targets through
     * it and turns each snapshot into a problem for the current target.
     */
    private PositioningCalculator trackingAlgorithm;
    private PositionEstimateParameters estimateParameters;
    private DiscreteTopology topology;
    private TrackingEstimateGenerator estimateGenerator;
    /**
     * Target descriptions keyed by the survey's global id as a Long; surveys with no entry fall
     * back to defaultTargetInfo.
     */
    private HashMap targetInfos = new HashMap();
    /**
     * Target whose measurement device is built from the device id alone, used for any survey
     * missing from targetInfos.
     */
    private TargetObjectInfoImp defaultTargetInfo;
    private StringID deviceId;
    private ModelServiceInfo modelServiceInfo;
    private SurveyModelService surveyModelService;

    /**
     * Must be called before either analyze overload, since both use the modules, topology and
     * parameters set here without checks; calling it again rebuilds targetInfos from the survey
     * service's current surveys.
     */
    public void initialize(ModelServiceInfo modelServiceInfo, PositioningSystem system) {
        targetInfos.clear();

        trackingAlgorithm = (PositioningCalculator)system.getModule("TrackingAlgorithm");
        estimateGenerator = (TrackingEstimateGenerator)system.getModule("TrackingEstimateGenerator");
        surveyModelService = (SurveyModelService)system.getModule("SurveyModelService");
        deviceId = new StringID("Device");
        
        DeviceTypeSolver solver = null;
        // A DeviceTypeSolver that fails to construct is ignored; solver stays null and every
        // survey's device sensitivity becomes NaN.
        try {
            solver = new DeviceTypeSolver();
        } catch (Exception e) {
        }

        targetInfos.clear();

        Iterator iter = surveyModelService.surveyIterator();
        while (iter.hasNext()) {
            SurveyModel model = (SurveyModel)iter.next();
            double value = (solver == null?Double.NaN:solver.getDeviceSensitivity(model.getDeviceIdentification()));
            // Each survey gets a target with one measurement device carrying its device
            // identification and sensitivity; the key is boxed to Long so that lookups by the
            // survey's global id in analyze find it.
            targetInfos.put(new Long(model.getGlobalId()),
                new TargetObjectInfoImp(new StringID("Target"), new MeasurementDeviceInfo[] {new MeasurementDeviceInfoImp(deviceId, value, model.getDeviceIdentification())}, "SLOW"));
        }
        
        defaultTargetInfo = new TargetObjectInfoImp(new StringID("Target"), new MeasurementDeviceInfo[] {new MeasurementDeviceInfoImp(deviceId)}, "SLOW");

        estimateParameters = new PositionEstimateParameters();
        // Every estimate in analyze uses these same parameters, with the quality requirement
        // specification id set to DEFAULT.
        estimateParameters.setQualityRequirementSpecificationID("DEFAULT");

        topology = (DiscreteTopology)system.getModule("DiscreteTopology");

        this.modelServiceInfo = modelServiceInfo;
    }

    /**
     * Returns an array parallel to logic: entry i holds the error vectors of the hypotheses chosen
     * by logic[i] across all given surveys. Each element of surveyIds must be a Long naming a
     * survey the survey service knows.
     */
    public PositioningAccuracyStatistics[] analyze(VectorCache cache, Set/*RouteSurveyID*/ surveyIds, PositioningMode mode, PositionHypothesisSelectionLogic[] logic) {

        PositioningAccuracyStatisticsImp[] accuracy = new PositioningAccuracyStatisticsImp[logic.length];
        for (int i=0; i<accuracy.length; i++) {
            accuracy[i] = new PositioningAccuracyStatisticsImp(modelServiceInfo);
        }

        // The calculation state and estimate buffer are fetched once and shared by all surveys;
        // onStep(0) below restarts the state at the start of each survey.
        CalculationState calculationState = trackingAlgorithm.getState();
        QualityIndicatorSource estimateBuffer = estimateGenerator.getEstimator();

        Iterator surveyIds_iter = surveyIds.iterator();
        while (surveyIds_iter.hasNext()) {

            // Logics are reset per survey so each survey's selection starts afresh.
            for (int i=0; i<logic.length; i++) {
                logic[i].reset();
            }

            long valueSurveyId = ((Long)surveyIds_iter.next()).longValue();
            SurveyModel survey = surveyModelService.getSurveyByGlobalId(valueSurveyId);

            // The route browser supplies the surveyed true position for each selected hypothesis.
            SurveyRouteBrowser browser = survey.getRoute().createBrowser();

            TargetObjectInfo targetInfo = (TargetObjectInfo)targetInfos.get(survey.getGlobalId());
            if (targetInfo == null) {
                targetInfo = defaultTargetInfo;
            }

            // One tracking target and one new hypothesis buffer per survey, so no tracking history
            // crosses from one survey to the next.
            TrackingListener trackingState = trackingAlgorithm.createTarget(targetInfo);
            calculationState.onStep(0);
            TimeSeries2 hypothesisBuffer = new TimeSeries2();

            survey.getLocalId();
            Iterator sources_iter = cache.surveyIterator(valueSurveyId);
            while (sources_iter.hasNext()) {
                IndexedSource source = (IndexedSource)sources_iter.next();
                Slot slot = topology.getSlot(source.getIndex());

                // The time handed to the selection logics is the timestamp of the snapshot's first
                // item.
                long time = source.getSnapshot().getItem(0).getTime();

                trackingAlgorithm.createProblem(trackingState, source.getSnapshot(), hypothesisBuffer, calculationState);

                PositionHypothesis[] hypothesis = estimateGenerator.estimate(trackingState, calculationState, estimateParameters, estimateBuffer);

                for (int i=0; i<logic.length; i++) {
                    PositionHypothesis logicSelection = logic[i].selectHypothesis(hypothesis, time);
                    if (logicSelection != null) {
                        // Floor id is the slot's first context when it is non-negative, otherwise
                        // -1: contexts {3, 7} give 3, while {} or {-2} give -1.
                        long[] contexts = slot.getContexts();
                        long floorId = -1;
                        if (contexts.length > 0) {
                            if (contexts[0] >= 0) {
                                floorId = contexts[0];
                            }
                        }
                        // Ground truth is read at the selected hypothesis's own time rather than
                        // at the snapshot time.
                        browser.moveTo(logicSelection.getTime());
                        MapPoint mapPoint = browser.getCurrentMapPoint();
                        accuracy[i].addErrorVector(logicSelection.getTime(), mapPoint, floorId, slot.getID(), logicSelection);
                    }
                    // In OCCASIONAL mode the target is replaced inside the logic loop, after each
                    // logic's pass, so the next snapshot is processed by a target with no earlier
                    // history; with two logics the replacement happens twice per snapshot.
                    if (mode == PositioningMode.OCCASIONAL) {
                        trackingAlgorithm.releaseTarget(trackingState);
                        trackingState = trackingAlgorithm.createTarget(targetInfo);
                    }
                }
            }

            // Releases this survey's target before the next survey; in OCCASIONAL mode this is the
            // last recreated one.
            trackingAlgorithm.releaseTarget(trackingState);
            trackingState = null;
        }

        // Statistics are finalized only once all surveys' error vectors have been added.
        for (int i=0; i<accuracy.length; i++) {
            accuracy[i].initStatistics();
        }
        return accuracy;
    }
    
    /**
     * Same replay as the other overload, except that problems are built only from
     * activeQuantities, EMPTY hypotheses are skipped, and estimates whose quality level is below
     * the threshold are also counted as rejected.
     */
    public PositioningAccuracyStatistics[] analyze(VectorCache cache, Set/*RouteSurveyID*/ surveyIds, PositioningMode mode, PositionHypothesisSelectionLogic[] logic, QuantityIDSet activeQuantities, double trackingQuality) {
        // The fraction is scaled by 100 before comparison with hypothesis quality levels: 0.75
        // gives 75; NaN gives 0, so only levels below 0 count as rejected.
        double quality = (Double.isNaN(trackingQuality)?0:100 * trackingQuality);

        PositioningAccuracyStatisticsImp[] accuracy = new PositioningAccuracyStatisticsImp[logic.length];
        for (int i=0; i<accuracy.length; i++) {
            accuracy[i] = new PositioningAccuracyStatisticsImp(modelServiceInfo);
        }

        CalculationState calculationState = trackingAlgorithm.getState();
        QualityIndicatorSource estimateBuffer = estimateGenerator.getEstimator();

        Iterator surveyIds_iter = surveyIds.iterator();
        while (surveyIds_iter.hasNext()) {

            for (int i=0; i<logic.length; i++) {
                logic[i].reset();
            }

            long valueSurveyId = ((Long)surveyIds_iter.next()).longValue();
            SurveyModel survey = surveyModelService.getSurveyByGlobalId(valueSurveyId);

            SurveyRouteBrowser browser = survey.getRoute().createBrowser();

            TargetObjectInfo targetInfo = (TargetObjectInfo)targetInfos.get(survey.getGlobalId());
            if (targetInfo == null) {
                targetInfo = defaultTargetInfo;
            }

            TrackingListener trackingState = trackingAlgorithm.createTarget(targetInfo);
            calculationState.onStep(0);
            TimeSeries2 hypothesisBuffer = new TimeSeries2();

            Iterator sources_iter = cache.surveyIterator(valueSurveyId);
            while (sources_iter.hasNext()) {
                IndexedSource source = (IndexedSource)sources_iter.next();
                Slot slot = topology.getSlot(source.getIndex());

                long time = source.getSnapshot().getItem(0).getTime();

                trackingAlgorithm.createProblemForQuantities(trackingState, source.getSnapshot(), hypothesisBuffer, activeQuantities, calculationState);

                PositionHypothesis[] hypothesis = estimateGenerator.estimate(trackingState, calculationState, estimateParameters, estimateBuffer);

                for (int i=0; i<logic.length; i++) {
                    PositionHypothesis logicSelection = logic[i].selectHypothesis(hypothesis, time);
                    // PositionHypothesis.EMPTY is treated like null: nothing is recorded for this
                    // logic and snapshot.
                    if ((logicSelection != null) && (logicSelection != PositionHypothesis.EMPTY)) {
                        long[] contexts = slot.getContexts();
                        long floorId = -1;
                        if (contexts.length > 0) {
                            if (contexts[0] >= 0) {
                                floorId = contexts[0];
                            }
                        }
                        browser.moveTo(logicSelection.getTime());
                        MapPoint mapPoint = browser.getCurrentMapPoint();
                        accuracy[i].addErrorVector(logicSelection.getTime(), mapPoint, floorId, slot.getID(), logicSelection);

                        // addRejected is called in addition to addErrorVector, not instead of it;
                        // with a threshold of 75, a hypothesis at level 60 is both recorded and
                        // counted as rejected.
                        if (logicSelection.getQualityLevel() < quality) {
                            accuracy[i].addRejected();
                        }
                    }
                    if (mode == PositioningMode.OCCASIONAL) {
                        trackingAlgorithm.releaseTarget(trackingState);
                        trackingState = trackingAlgorithm.createTarget(targetInfo);
                    }

                }
            }

            trackingAlgorithm.releaseTarget(trackingState);
            trackingState = null;
        }

        for (int i=0; i<accuracy.length; i++) {
            accuracy[i].initStatistics();
        }
        return accuracy;
    }
}
