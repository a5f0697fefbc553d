/*
 * Fills a coverage map with the maximum throughput for each map slot and can also write the
 * results as text. switchValueUpdated stores the network load and the measured-noise flag.
 * createParameters packs them with the data rate settings and the noise slot model, and
 * calculateAreas asks the network quantity calculator for each slot of the chosen map. When an
 * output pool is present, each computed value is also printed to a stream named for the map, and
 * the pool is closed after the run.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;

import java.io.PrintStream;
import java.util.Map;

/**
 * This is a map visualization for presenting maximum throughputs at
 * locations.
 *
 */
public class MaxThroughputOverlay extends AbstractSwitchRangeModule implements SwitchListener {

  private double networkLoad = 0;
  private boolean useMeasuredNoise = false;
  private PrintStreamPool outputPool;
  
  public MaxThroughputOverlay(ObjectFactoryService objectFactoryService, DefaultSettings settings) {
    super( "MaxThroughput", settings );
    this.settings = settings;
  }
    
  @Override
  public CalculationSettings createParameters() {
    CalculationSettings parameters = super.createParameters();
    // The network load travels as the variance setting and the measured-noise flag as the enabled
    // flag.
    parameters.setVariance(networkLoad);
    parameters.setDataRateSettings(dataRateSettings);
    parameters.setEnabled(useMeasuredNoise);
    parameters.setSecondaryModel(noiseSlotModel);
    
    return parameters;
  }

  @Override
  protected void calculateAreas(long mapId, CoverageValues values) {
    networkQuantityCalculator.reset();
    
    progressTracker.taskStarted( progressLock, "Calculating max throughput values", 100.0 );
    
    //If no user data rate settings initialized then use these default ones
    if (dataRateSettings == null){
      dataRateSettings =  VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;
    }
    
    final short idx = mapSlotResolver.routeByKey( mapId ).getIndex();
    int count = topology.getMapSlotCount( idx );
    // Created after the default data rate settings are applied, because it copies
    // dataRateSettings.
    CalculationSettings parameters = createParameters();
    
    PrintStream output = null; 
    if (this.outputPool != null){
      // The stream name carries the map id, so map 7 gives max-throughput-7.
      output = outputPool.getOutput("max-throughput-"+mapId);
    }
    
    for (int i = 0 ;
         i < count ;
         i++ ) {
      Slot slot = topology.getNthMapSlot( idx, i );
   
      double rate = networkQuantityCalculator.getMaxThroughput(slot.getID(), parameters);
      // A NaN rate sets no value, reports no progress and writes no line.
      if (!Double.isNaN(rate)) {
        values.setValue(slot.getID(), rate);
        progressListener.reportProgress(count, i );
        // Writes one tab-separated line per computed slot: map x, map y, then the rate.
        if (output != null)
          output.println(slot.getMapPoint().getX() + "\t" + slot.getMapPoint().getY() + "\t" + rate);
      }
    }
    
    // Closing happens after the loop so that every slot's line is written first.
    if (outputPool!=null)
      outputPool.closeAll();
  }

  @Override
  public void applyModules( Map modules ) {
    super.applyModules( modules );  
  }
  
  @Override
  public void applyPositioningSystemIndependentModules( Map modules ) {
    super.applyPositioningSystemIndependentModules( modules );  
  }
  
  @Override
  public void switchValueUpdated( String id, VisualizationContentChangedListener vccl ) {
    super.switchValueUpdated( id, vccl );
    if ( id.equals( "networkLoad" ) ) {
      networkLoad = ( (Double) switchVariables.get( "networkLoad" ) ).doubleValue();
    } else if ( id.equals( "selectedAccessPoints" ) ) {
        invalidate();
    } else if ( id.equals( "useMeasuredNoiseBoolean" )) {
      if (switchVariables.get( "useMeasuredNoiseBoolean" ) != null)
        useMeasuredNoise = ( (Boolean) switchVariables.get( "useMeasuredNoiseBoolean" )).booleanValue();
    }
    if ( vccl != null )
      vccl.visualizationContentChanged( this );
      // invalidate runs for every switch id handled here; only the listener notification depends
      // on vccl.
      invalidate();
    }
}
