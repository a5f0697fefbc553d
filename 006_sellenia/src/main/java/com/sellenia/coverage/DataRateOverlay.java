/*
 * Fills a coverage map with a data rate for each map slot and keeps its inputs in step with switch
 * changes. switchValueUpdated stores the network load and the measured-noise flag from the shared
 * switch variables. createParameters copies them, the data rate settings and the noise slot model
 * into the settings that calculateAreas passes to the network quantity calculator for every slot
 * of the chosen map.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.VisualizationVariables;

import java.util.Map;

/**
 * This is a map visualization for presenting data rates at locations
 */
public class DataRateOverlay extends AbstractSwitchRangeModule implements SwitchListener {

  private double networkLoad = 0;
  private boolean useMeasuredNoise = false;
  
  public DataRateOverlay(SmoothedDataRateConfiguration settings) {
    super("DataRate", settings );
    this.settings = settings;
  }
    
  @Override
  public CalculationSettings createParameters() {
    CalculationSettings parameters = super.createParameters();
    // The network load goes to the calculator as the variance setting; it stays 0 until a
    // networkLoad switch arrives.
    parameters.setVariance(networkLoad);
    //Settings of data rates
    parameters.setDataRateSettings(dataRateSettings);
    //Whether measured noise is used
    parameters.setEnabled(useMeasuredNoise);
    // The measured-noise flag above goes as the enabled flag, next to the noise slot model it
    // selects.
    parameters.setSecondaryModel(noiseSlotModel);
    
    return parameters;
  }

  @Override
  protected void calculateAreas(long mapId, CoverageValues values) {
    networkQuantityCalculator.reset();
    
    progressTracker.taskStarted( progressLock, "Calculating data rate values", 100.0 );
    
    //If no user data rate settings initialized then use these default ones
    if (dataRateSettings == null){
      dataRateSettings =  VisualizationVariables.DEFAULT_DATA_RATE_SETTINGS;
    }
    
    final short idx = mapSlotResolver.routeByKey( mapId ).getIndex();
    int count = topology.getMapSlotCount( idx );
    // Built only after the default data rate settings are in place, because it copies
    // dataRateSettings; every slot then shares these settings.
    CalculationSettings parameters = createParameters();
    for (int i = 0 ;
         i < count ;
         i++ ) {
      Slot slot = topology.getNthMapSlot( idx, i );
   
      double rate = networkQuantityCalculator.getDataRate(slot.getID(), parameters);
      // A NaN rate sets no value for the slot and skips its progress report.
      if (!Double.isNaN(rate)) {
        values.setValue(slot.getID(), rate);
        progressListener.reportProgress(count, i );
      }
    }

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
      // A missing networkLoad value throws here, because unboxing null fails.
      networkLoad = ( (Double) switchVariables.get( "networkLoad" ) ).doubleValue();
    } else if ( id.equals( "selectedAccessPoints" ) ) {
        invalidate();
    } else if ( id.equals( "useMeasuredNoiseBoolean" )) {
      if (switchVariables.get( "useMeasuredNoiseBoolean" ) != null)
        useMeasuredNoise = ( (Boolean) switchVariables.get( "useMeasuredNoiseBoolean" )).booleanValue();
    }
    if ( vccl != null )
      vccl.visualizationContentChanged( this );
      // invalidate runs for every switch id handled here, whether or not a listener was given;
      // only the notification depends on vccl.
      invalidate();
    }
}
