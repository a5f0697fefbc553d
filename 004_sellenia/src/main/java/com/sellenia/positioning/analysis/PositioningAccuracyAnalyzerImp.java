/*
 * Measures positioning accuracy by running cached survey scans through the tracking algorithm and
 * comparing each selected estimate with the surveyed route position. initialize fetches the
 * tracking algorithm, estimate generator, survey model service and discrete topology from the
 * positioning system as named modules, and it prepares per-survey target descriptions. It must
 * therefore run before either analyze. Each analyze walks the survey ids, creates a tracking
 * target per survey, builds a tracking problem for each cached scan and estimates hypotheses. Each
 * selection logic then picks one hypothesis, which becomes an error vector in that logic's own
 * statistics object.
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
import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.routing.PositioningCalculator;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.routing.QualityIndicatorSource;
import com.sellenia.routing.TrackingEstimateGenerator;
import com.sellenia.routing.TimeSeries2;
import com.sellenia.routing.TrackingListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PositioningAccuracyAnalyzerImp  implements PositioningAccuracyAnalyzer
{

  public void initialize(ModelServiceInfo modelServiceInfo,
                         PositioningSystem ss)
  {
    // Clearing lets initialize run again without keeping entries from an earlier survey set.
    targetInfosByGlobalId.clear ();
    trackingAlgorithm = (PositioningCalculator)ss.getModule ("TrackingAlgorithm");
    trackingEstimateGenerator = (TrackingEstimateGenerator)
         ss.getModule("TrackingEstimateGenerator");
    surveyModelService = (SurveyModelService)ss.
           getModule("SurveyModelService");
    deviceId = new StringID("Device");
    Iterator surveyModels;
     DeviceTypeSolver solver = null;
     // If the device type solver cannot be built, the exception is swallowed and every target gets
     // NaN sensitivity rather than initialization failing.
     try
     {
       solver = new DeviceTypeSolver();
     }
     catch (Exception ex)
     {
     }
     targetInfosByGlobalId.clear ();
     surveyModels = surveyModelService.surveyIterator();
     // The loop ends by break when the iterator is exhausted. It maps each survey's global id to a
     // target with one measurement device carrying that survey's device identification and
     // sensitivity, and all targets share one device id object.
     do
     {
       if(!surveyModels.hasNext()) break;
       SurveyModel surveyModel = (SurveyModel)surveyModels.next();
       double sens =  solver==null ? Double.NaN
           : solver.getDeviceSensitivity(
           surveyModel.getDeviceIdentification());
       TargetObjectInfoImp targetObjectInfo = new TargetObjectInfoImp(
           new StringID("Target"),
           new MeasurementDeviceInfo[] {
               new MeasurementDeviceInfoImp(
                 deviceId, sens,
                 surveyModel.getDeviceIdentification() )
       }, "SLOW");
       targetInfosByGlobalId.put(
           surveyModel.getGlobalId(), targetObjectInfo);
     } while(true);

     // This fallback target has a device with only the shared id, and analyze uses it for surveys
     // with no entry in the map.
     defaultTargetInfo = new TargetObjectInfoImp(
        new StringID("Target"), new
        MeasurementDeviceInfo[] {
        new MeasurementDeviceInfoImp(deviceId)
     }, "SLOW");

    // Estimates are requested under the "DEFAULT" quality requirement specification.
    estimateParameters=new PositionEstimateParameters();
    estimateParameters.setQualityRequirementSpecificationID("DEFAULT");
    discreteTopology=(DiscreteTopology)ss.getModule("DiscreteTopology");
    this.modelServiceInfo=modelServiceInfo;
  }

  /**
   * This follows the same per-survey and per-scan flow as the quantity-limited variant below, but
   * it builds the tracking problem from all quantities and counts no rejections.
   */
  public PositioningAccuracyStatistics[] analyze(
      VectorCache vectorCache, Set surveyIds, PositioningMode mode,
      PositionHypothesisSelectionLogic[] logics) {
    PositioningAccuracyStatisticsImp[] statistics =
        new PositioningAccuracyStatisticsImp[logics.length];
    for(int i=0; i < statistics.length; i++)
      statistics[i] = new
                      PositioningAccuracyStatisticsImp(modelServiceInfo);
    CalculationState trackingStatistics = trackingAlgorithm.getState();
    QualityIndicatorSource context = trackingEstimateGenerator.getEstimator();

    Iterator it = surveyIds.iterator();
    while(it.hasNext())
    {
      for(int i = 0; i < logics.length; i++)
      {
        logics[i].reset();
      }
      long rdId = ((Long)it.next()).longValue();
      SurveyModel rd = surveyModelService.getSurveyByGlobalId(rdId);
      SurveyRouteBrowser routeBrowser = rd.getRoute().createBrowser();
      TargetObjectInfo targetInf = (TargetObjectInfo)
          targetInfosByGlobalId.get(rd.getGlobalId());
      if(targetInf == null) targetInf = defaultTargetInfo;
      TrackingListener target = trackingAlgorithm.createTarget(targetInf);
      trackingStatistics.onStep(0);
      TimeSeries2 measurement = new TimeSeries2();

      long rdID=rd.getLocalId ();

       //iterate through scans
     Iterator scanIter=vectorCache.surveyIterator(rdId);
     while(scanIter.hasNext()){

      IndexedSource vect=(IndexedSource)scanIter.next();
      Slot calculatedMapInfo = discreteTopology
            .getSlot(vect.getIndex());

      long scanNo = vect.getSnapshot().getItem(0).getTime();

      trackingAlgorithm.createProblem(target, vect.getSnapshot(),
                          measurement, trackingStatistics );
      PositionHypothesis[] hypothesis = trackingEstimateGenerator.
          estimate(target, trackingStatistics,
                                                estimateParameters,
                                                context);

      for(int i = 0; i < logics.length; i++)
      {
        PositionHypothesis activeResult = logics[i].
              selectHypothesis(hypothesis, scanNo);
        if(activeResult != null && activeResult !=
            PositionHypothesis.EMPTY)
        {
          long[] cmapIds = calculatedMapInfo.getContexts();
          long correctMapId = -1;
          if(cmapIds.length > 0) if(cmapIds[0] >= 0)
            correctMapId = cmapIds[0];
          routeBrowser.moveTo(activeResult.getTime());
          MapPoint correctPosition = routeBrowser
                                   .getCurrentMapPoint();
          statistics[i].addErrorVector(
                activeResult.getTime(),
                correctPosition,
                correctMapId,
                calculatedMapInfo.getID(),
                activeResult);
        }
        if(mode == PositioningMode.OCCASIONAL)
        {
          trackingAlgorithm.releaseTarget(target);
          target = trackingAlgorithm.createTarget(targetInf);
        }
      }
    }

    trackingAlgorithm.releaseTarget(target);
    target = null;
  }

  for(int i = 0; i < statistics.length; i++)
  {
    statistics[i].initStatistics();
  }
  return (PositioningAccuracyStatistics[]) statistics;
}


  @Override
  public PositioningAccuracyStatistics[] analyze(
      VectorCache vectorCache, Set surveyIds,
                                          PositioningMode mode,
                                          PositionHypothesisSelectionLogic[] logics,
                                          QuantityIDSet activeQuantities,
                                          double quality)
  {
    // hypotheses with a quality level below this threshold count as rejected
    double thres;
    // quality is multiplied by 100, so 0.8 gives a threshold of 80, and NaN gives 0.
    if (Double.isNaN(quality)) {
      thres = 0;
    }
    else {
      thres = 100 * quality;
    }

    // There is one statistics object per selection logic, index-aligned with logics, so an empty
    // logics array yields an empty result.
    PositioningAccuracyStatisticsImp[] statistics =
        new PositioningAccuracyStatisticsImp[logics.length];
    for (int i = 0; i < statistics.length; i++) {
      statistics[i] = new
          PositioningAccuracyStatisticsImp(modelServiceInfo);
    }
    // The calculation state and quality indicator source are fetched once and shared across all
    // surveys and scans.
    CalculationState trackingStatistics = trackingAlgorithm.getState();
    QualityIndicatorSource context = trackingEstimateGenerator.getEstimator();
    Iterator it = surveyIds.iterator();
    while (it.hasNext()) {
      // Logics are reset per survey so that selection state does not carry over from the previous
      // route.
      for (int i = 0; i < logics.length; i++) {
        logics[i].reset();
      }
      long rdId = ( (Long) it.next()).longValue();
      SurveyModel rd = surveyModelService.getSurveyByGlobalId(rdId);
      SurveyRouteBrowser routeBrowser = rd.getRoute().createBrowser();
      TargetObjectInfo targetInf = (TargetObjectInfo)
          targetInfosByGlobalId.get(rd.getGlobalId());
      // A survey with no target info prepared by initialize falls back to the default target.
      if (targetInf == null) {
        targetInf = defaultTargetInfo;
      }
      TrackingListener target = trackingAlgorithm.createTarget(targetInf);
      // The shared calculation state restarts at step 0 for each survey, and each survey gets a
      // fresh measurement time series.
      trackingStatistics.onStep(0);
      TimeSeries2 measurement = new TimeSeries2();

//iterate through scans
      Iterator scanIter = vectorCache.surveyIterator(rdId);
      while (scanIter.hasNext()) {

        IndexedSource vect = (IndexedSource) scanIter.next();
        // The slot for the scan's cached index supplies the true context and slot id recorded with
        // each error vector.
        Slot calculatedMapInfo = discreteTopology
            .getSlot(vect.getIndex());

        // The scan number handed to the logics is the time of the snapshot's first item.
        long scanNo = vect.getSnapshot().getItem(0).getTime();
        // Only the active quantities are used to build the tracking problem for this scan.
        trackingAlgorithm.createProblemForQuantities(target, vect.getSnapshot(),
                            measurement, activeQuantities,
                            trackingStatistics);
        PositionHypothesis[] hypothesis = trackingEstimateGenerator.
            estimate(target, trackingStatistics,
                                                  estimateParameters,
                                                  context);

        for (int i = 0; i < logics.length; i++) {
          PositionHypothesis activeResult = logics[i].
              selectHypothesis(hypothesis, scanNo);
          // A logic returning null or PositionHypothesis.EMPTY records nothing for this scan.
          if (activeResult != null && activeResult !=
              PositionHypothesis.EMPTY) {
            // The correct map id is the slot's first context when it is non-negative, otherwise
            // -1; for example, contexts {7, 9} give 7 and {} gives -1.
            long[] cmapIds = calculatedMapInfo.getContexts();
            long correctMapId = -1;
            if (cmapIds.length > 0) {
              if (cmapIds[0] >= 0) {
                correctMapId = cmapIds[0];
              }
            }
            // The route browser moves to the hypothesis time, so the true position is the surveyed
            // route point at the moment of the estimate.
            routeBrowser.moveTo(activeResult.getTime());
            MapPoint correctPosition = routeBrowser
                .getCurrentMapPoint();
            statistics[i].addErrorVector(
                activeResult.getTime(),
                correctPosition,
                correctMapId,
                calculatedMapInfo.getID(),
                activeResult);
            // A recorded vector is also counted as rejected below thres; with quality 0.8, a level
            // of 75 counts and a level of 80 does not.
            if (activeResult.getQualityLevel () < thres) {
              statistics[i].addRejected();
            }

          }
          // This sits inside the logic loop, so it happens once per logic on every scan, and the
          // next scan starts from a target with no tracking history.
          if (mode == PositioningMode.OCCASIONAL) {
            trackingAlgorithm.releaseTarget(target);
            target = trackingAlgorithm.createTarget(targetInf);
          }
        }
      }
      // Each survey's target is released after all of its scans.
      trackingAlgorithm.releaseTarget(target);
      target = null;
    }
    // initStatistics runs once, after every survey, so each statistics object covers the whole
    // survey set.
    for (int i = 0; i < statistics.length; i++) {
      statistics[i].initStatistics();
    }
    return (PositioningAccuracyStatistics[]) statistics;
  }



  /**
   * All of these except the map are assigned in initialize, and analyze depends on them.
   */
  private TargetObjectInfoImp defaultTargetInfo;
  private PositionEstimateParameters estimateParameters;
  private DiscreteTopology discreteTopology;
  private TrackingEstimateGenerator trackingEstimateGenerator;
  private HashMap targetInfosByGlobalId = new HashMap();
  private StringID deviceId;
  private ModelServiceInfo modelServiceInfo;
  private SurveyModelService surveyModelService;
  private PositioningCalculator trackingAlgorithm;

}
