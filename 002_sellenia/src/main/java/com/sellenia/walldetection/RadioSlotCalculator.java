/*
 * Computes one combined RSSI value per slot from a measured and a predicted signal model. The
 * constructor builds and initializes both models once, sharing an EngineContext that exposes this
 * object's data-handling parameters. calculateSlots then resets them, evaluates every slot in
 * parallel into per-worker workspaces, and merges those into one RssiMap, printing per-map slot
 * counts before and after to standard error.
 */
package com.sellenia.walldetection;

import com.sellenia.math.radio.newtools.NextGenerationRadioChannelInfoProvider;
import com.sellenia.math.radio.threed.AntennaGainService;
import com.sellenia.math.radio.threed.PropagationService;
import com.sellenia.modelservice.SignalSourceService;
import com.sellenia.modelservice.SurveyService;
import com.sellenia.performance.PerformanceAnalyzer;
import com.sellenia.positioning.model.IdentifiableMapPoint;
import com.sellenia.positioning.model.projection.CoordinateSystemManager;
import com.sellenia.positioning.model.survey.SurveyModelService;
import com.sellenia.routing.SurveyModelRegistry;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.util.Counter;
import com.sellenia.visualization.RadioTechnology;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.annotations.QuantityType;
import com.sellenia.visualization.options.ExtrapolationModeEnumType;
import com.sellenia.wifi.normalization.RssiConversionFunctionSet;
import com.sellenia.worker.MulticoreTask;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

public class RadioSlotCalculator {
  private final MeasuredRssiModel measuredRssiModel;
  private final PredictedRssiModel predictedRssiModel;
  private final SlotIndex slotSource;
  final DataHandlingParameters dataHandling;

  public RadioSlotCalculator(final SurveyService surveyService, final SignalSourceService signalSourceService, final CoordinateSystemManager coordinateSystemManager,
      SlotIndex slotSource, final QuantityService quantityService, ModelSettings modelSettings, WlanSettings wlanSettings, CapacityRules capacityRules,
      final AntennaGainService antennaGainService, final NextGenerationRadioChannelInfoProvider channelInfoProvider, Map<String, Double> measurementCalibrationMap,
      double allowableRadioDistance, WlanAdapterInfo adapterInfo, Optional<PerformanceAnalyzer> performanceAnalyzer) {
    final SurveyModelService surveyModelService = new SurveyModelRegistry();
    surveyModelService.initialize( modelSettings.getModelService() );
    // Assigned before the EngineContext is built, so the context returns these parameters rather
    // than null to any model that asks.
    dataHandling = new DataHandlingParameters();
    dataHandling.setExtrapolationMode( ExtrapolationModeEnumType.RAW, modelSettings );
    this.slotSource = slotSource;
    
    RssiModel rssiModel = new RssiModelBuilder( RadioTechnology.IEEE802_11, quantityService.getSignalStrengthQuantitySupport(), surveyService, surveyModelService, modelSettings, ValueStorageType.DEFAULT, true, false, performanceAnalyzer).build();
    EngineContext context = new EngineContext( this );

    // Each model's initialization gets its own named timing span when an analyzer is present; with
    // an empty Optional these calls do nothing.
    performanceAnalyzer.ifPresent( p -> p.startTiming("MEASURED_RADIO_RSSI"));
    measuredRssiModel = new MeasuredRssiModel( context );
    measuredRssiModel.initialize( rssiModel, quantityService.getWlanSupport(), wlanSettings, capacityRules, coordinateSystemManager, measurementCalibrationMap, Optional.empty(), modelSettings, performanceAnalyzer );
    performanceAnalyzer.ifPresent( p -> p.endTiming());

    // Without adapter info no conversion functions exist, so the predicted model receives a null
    // normalization set.
    final RssiConversionFunctionSet predictionNormalization = adapterInfo == null ? null : adapterInfo.getDataRateSettings().getConversionFunctions();
    performanceAnalyzer.ifPresent( p -> p.startTiming("PREDICTED_RADIO_RSSI"));
    predictedRssiModel = new PredictedRssiModel( context );
    // The last argument maps every RadioTechnology value to HYBRID extrapolation, separate from
    // the RAW mode set on the shared data-handling parameters.
    predictedRssiModel.initialize( slotSource, modelSettings, new RadioQuantitySupport( quantityService, signalSourceService ), signalSourceService, channelInfoProvider, wlanSettings, capacityRules, coordinateSystemManager, measurementCalibrationMap,
        antennaGainService, performanceAnalyzer, predictionNormalization, allowableRadioDistance, Arrays.asList(RadioTechnology.values()).stream().collect( Collectors.toMap(Function.identity(), x -> ExtrapolationModeEnumType.HYBRID)));
    performanceAnalyzer.ifPresent( p -> p.endTiming());
  }

  public RssiMap<QuantityID> calculateSlots() {
    measuredRssiModel.reset( Optional.empty() );
    predictedRssiModel.reset( Optional.empty() );
    
    List<IdentifiableMapPoint> slots = slotSource.getSlots();
    
    System.err.println("Calculating slots for "+ slots.size() +" slots");
    
    // Counts slots per map id, e.g. three slots on map 7 and one on map 9 give counts 3 and 1, for
    // comparison with the counts after calculation.
    Map<Long, Counter> slotsPerMap = new HashMap<>();
    slots.forEach( s -> {
      slotsPerMap.computeIfAbsent( s.getMapId(), x -> new Counter() ).update( 1 );
    });
    System.err.println("Map slot counts:"+ Counter.flattenMap( slotsPerMap ));
    
    final RssiMap<QuantityID> rssiMap = ValueMapFactory.create();
    
   // Each worker stores results only in its own PointValueWorkspace, so no shared map is written
   // during the parallel pass.
   new MulticoreTask<IdentifiableMapPoint, PointValueWorkspace>(slots, new SlotWorkspaceFactory(this)).forEachParallel( (slot, ws) -> {
     PointValue<QuantityID> v = calculatePointValue( slot );
     // A null result aborts the task with an exception instead of leaving the slot out of the map.
     if (v != null) {
       ws.pointValues.put(slot, v);
     } else {
       throw new IllegalArgumentException("provided null value:"+v);
     }
   }).forEachWorkerWorkspace( ws -> {
     ws.pointValues.forEach( (slot, v) -> {
       rssiMap.getPointValue(slot.getID()).add(v, 1.0);
     });
   });
   
   rssiMap.finish();
    
   // Counts only slots whose value has statistics with a finite average, so slots without a usable
   // result drop out compared with the earlier counts.
   Map<Long, Counter> slotsPerMapWithValues = new HashMap<>();
   slots.forEach( s -> {
     PointValue<QuantityID> v = rssiMap.getPointValue( s.getID() );
     // Both null checks run before the average is read; NaN and infinite averages are excluded by
     // Double.isFinite.
     if ((v != null) && (v.getStatistics() != null) && Double.isFinite( v.getStatistics().getAverage() )) {
       slotsPerMapWithValues.computeIfAbsent( s.getMapId(), x -> new Counter() ).update( 1 );
     }
   });
   System.err.println("Map slot with max value counts:"+ Counter.flattenMap( slotsPerMapWithValues ));
    
    return rssiMap;
  }

  // Combines the measured and predicted RSSI sources into one value for the slot.
  private PointValue<QuantityID> calculatePointValue(IdentifiableMapPoint slot) {
    SlotRssiSource radioMeasured = measuredRssiModel.getSource( slot, QuantityType.MEASURED_WLAN_RADIO_RSSI );
    SlotRssiSource radioPredicted = predictedRssiModel.getSource( slot, QuantityType.PREDICTED_WLAN_RADIO_RSSI );
    
    // A new aggregator is created for each slot and keyed by its ID, so the returned value is
    // never null.
    ValueAggregator<QuantityID> slotValue = new ValueAggregator<>( slot.getID(), ValueStorageType.DEFAULT );

    // The aggregator's add method is registered with both sources before finish is called, so
    // finish covers what they have delivered.
    radioMeasured.addListener( slotValue::add);
    radioPredicted.addListener( slotValue::add);
    
    slotValue.finish();
    return slotValue;
  }

}
