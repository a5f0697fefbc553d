/*
 * Visualization that fills a map's coverage values with the average ping round-trip time of each
 * slot. It takes the base visualization's parameters, adds data-rate settings and the noise slot
 * model, and reacts to switch changes by invalidating itself when the selected access points
 * change. Its range and active-quantity listeners are created per instance and handed back to the
 * base class through getRangeListener.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

import java.util.Map;

public class RoundTripTimeComponent extends BaseVisualization implements SwitchListener {
    
    public RoundTripTimeComponent(ConfigurableBase settings) {
        super("roundTripTime", settings, false);
        // Assigns the settings field again after the super constructor, so this instance holds
        // exactly the object it was given.
        super.settings = settings;
    }

    /**
     * Field initialisers like this run after super(...) returns but before the rest of the
     * constructor body.
     */
    private AbstractActiveQuantitiesListener pingListener = new RoundTripTimeActiveQuantitiesListener( this);
    private NullRangeListener rangeListener = new RoundTripTimeRangeListener(this);

    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }
    
    @Override
    protected CalculationSettings createParameters() {
        // Builds on the base parameters and overrides only the data-rate settings and the
        // secondary model.
        CalculationSettings parameters = super.createParameters();
        parameters.setDataRateSettings(dataRateSettings);
        parameters.setSecondaryModel( noiseSlotModel);
        return parameters;
    };
    
    @Override
    protected void calculateAreas(long slotId, CoverageValues result) {
        progressTracker.taskStarted( progressLock, 
                                     "Calculating interference values", 100);
        // Resets the shared calculator before this pass, even though the values here come from the
        // PingManager.
        networkQuantityCalculator.reset();
        short mapId = mapSlotResolver.routeByKey(slotId).getIndex();
        
        int slotCount = topology.getMapSlotCount( mapId);
        for(int i = 0; i < slotCount; i++) {
            Slot slot = topology.getNthMapSlot( mapId, i);
            double rtt = pingManager.getAverageRoundTripTime( slot.getID());
            if( !Double.isNaN( rtt)) {
                result.setValue( slot.getID(), rtt);
            }
        }
        
    }
    
    public void applyModules(Map qualityParameterMap) {
        super.applyModules( qualityParameterMap);
    }
    
    public void applyPositioningSystemIndependentModules(Map qualityParameterMap) {
        super.applyPositioningSystemIndependentModules( qualityParameterMap);
    }
    
    /**
     * Runs the base handling first. Only a change of "selectedAccessPoints" then notifies the
     * listener, if one is given, and marks this visualization invalid so it is recalculated.
     */
    public void switchValueUpdated(String id, VisualizationContentChangedListener listener) {
        super.switchValueUpdated( id, listener);
        
        if( id.equals("selectedAccessPoints")) {
            if( listener != null) {
                listener.visualizationContentChanged( this);
            }
            invalidate();
        }
        
        if( switchVariables == null) {
            return;
        }
        
    }
    
}
