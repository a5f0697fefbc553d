/*
 * Fills a coverage map with an interference value for each map slot, taken either from the
 * propagation model or from measured noise. switchValueUpdated copies switch variables into
 * fields, and createParameters bundles them with the base class's noise slot model and WLAN bands.
 * calculateAreas hands those settings to the network quantity calculator for each slot of the
 * chosen map. Within this class, only network load, access point selection and noise channel
 * changes invalidate the map; the other fields are picked up at the next calculation.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

public class InterferenceOverlay extends AbstractRangeVisualization implements SwitchListener {
  
  private double networkLoad = 0.0;
  private DataRateSettings dataRateSettings4 = null;
  private double minimumDataRate;
  /**
   * Stays -1 until a noiseAtChannel switch arrives, and is sent as the selected index.
   */
  private int noiseChannel = -1;
  //If set, interference is calculated from measured noise
  private boolean useMeasuredNoise = false;

  public InterferenceOverlay(SmoothedStrengthSettings settings) {
    super( "Interference", settings );
    this.settings = settings;
  }

  @Override
  protected CalculationSettings createParameters() {
    CalculationSettings parameters = super.createParameters();
    parameters.setVariance(networkLoad);
    // No default is applied here, so this stays null until a dataRates switch arrives.
    parameters.setDataRateSettings(dataRateSettings4);
    // The minimum data rate travels as the scale setting.
    parameters.setScale(minimumDataRate);
    
    parameters.setSecondaryModel(noiseSlotModel);
    parameters.setSelectedIndex(noiseChannel);
    parameters.setAccessPoints(wlanBands);

    return parameters;
  }

  @Override
  protected void calculateAreas(long mapId, CoverageValues values) {
    progressTracker.taskStarted(progressLock, "Calculating interference values", 100.0);
    networkQuantityCalculator.reset();
    // Built once before the loop, so every slot uses the same snapshot of the switch fields.
    CalculationSettings parameters = createParameters();

    final short idx = mapSlotResolver.routeByKey( mapId ).getIndex();
    int count = topology.getMapSlotCount( idx );
    
    for ( int i = 0 ;
          i < count ;
          i++ ) {
        Slot slot = topology.getNthMapSlot( idx, i );
        double db = Double.NaN;
        if (!useMeasuredNoise){
          db = networkQuantityCalculator.getInterference(slot.getID(), parameters);
        } else {
          db = networkQuantityCalculator.getMeasuredInterference(slot.getID(), parameters);
        }
    
        // NaN marks a slot without a result: no value is set and no progress is reported for it.
        if (!Double.isNaN(db)) {
          values.setValue(slot.getID(), db );
          progressListener.reportProgress(count, i );
        }
    }
  }
  
  @Override
  public void applyModules( Map modules ) {
    super.applyModules( modules );
  }
  
  @Override
  public void applyPositioningSystemIndependentModules(Map modules) {
    super.applyPositioningSystemIndependentModules(modules);
  }
  
  @Override
  public void switchValueUpdated( String id, VisualizationContentChangedListener vccl ) {
    super.switchValueUpdated( id, vccl );
    // Without switch variables every id is ignored here, after the superclass has already seen it.
    if ( switchVariables == null )
      return;
    
    // Minimum data rate, data rates and the measured-noise flag only update fields; there is no
    // notification or invalidate call for them in this method.
    if ( id.equals( "minimumDataRate" ) ) {
      minimumDataRate = ( (Double) switchVariables.get("minimumDataRate")).doubleValue();  
    } 
      
    if ( id.equals( "networkLoad" ) ) {
        networkLoad = ( (Double) switchVariables.get( "networkLoad" ) ).doubleValue();
        if (vccl != null)
          vccl.visualizationContentChanged( this );
        invalidate();
   } 
    if ( id.equals( "dataRates" ) ) {
      dataRateSettings4 = (DataRateSettings) switchVariables.get( "dataRates" );
     } 

    if ( id.equals( "selectedAccessPoints" ) ) {
      if ( vccl != null )
        vccl.visualizationContentChanged( this );
      invalidate();
      }
    
    if ( id.equals( "noiseAtChannel" ) ) {
      int value = ( (Integer) switchVariables.get( "noiseAtChannel" ) ).intValue();
      // Only a real change notifies and invalidates: with noiseChannel at -1, a value of 6
      // triggers both, and a second 6 does nothing.
      if ( value != noiseChannel ) {
        if (vccl != null)
          vccl.visualizationContentChanged( this );
          noiseChannel = value;
          invalidate();
      }
    }
    if ( id.equals( "useMeasuredNoiseBoolean" )) {
      Boolean noiseFlag = (Boolean) switchVariables.get( "useMeasuredNoiseBoolean" );
      {
        // A null flag keeps the previous setting.
        if (noiseFlag != null) {
          useMeasuredNoise = noiseFlag;
        }
      }
    }
}
}
