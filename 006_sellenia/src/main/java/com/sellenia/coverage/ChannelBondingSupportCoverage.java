/*
 * Marks each slot of the map active at a given time with 1 where channel bonding is active, 0
 * where it is not, and NaN where there are no network properties. The properties come from
 * parameters that carry the data-rate settings and the current minimum signal. A
 * "selectedAccessPoints" switch always notifies the listener and invalidates. A
 * "signalStrengthLowerBound" switch does so only when the value changes, so the next calculation
 * reads the new bound through createParameters.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

public class ChannelBondingSupportCoverage extends BaseVisualization implements SwitchListener{

    ModuleFactory moduleFactory = new MaximumDataRateRoamingLogic(0);
    
    
    public ChannelBondingSupportCoverage(SmoothedRateConfiguration settings) {
        super("ChannelBondingSupported", settings, false);
        this.settings = settings;
    }


    private NullRangeListener rangeListener = new ChannelBondingRangeListener(this);
    /**
     * The bound starts at -80.0 until the "signalStrengthLowerBound" switch sets another value,
     * and it becomes the minimum signal in createParameters.
     */
    private double signalStrengthLowerBound = -80.0;

    public GeneralRangeListener getRangeListener() {
        return rangeListener;
    }


    protected void calculateAreas(long time, CoverageValues data) {
     
        progressTracker.taskStarted(progressLock, "Calculating channel bonding support coverage", 100.0);
        
        // Parameters are built once per pass, so a bound changed during a pass takes effect on the
        // next pass.
        CalculationSettings parameters = createParameters();
        
        short mapId = mapSlotResolver.routeByKey(time).getIndex();
        int mapSlotCount = topology.getMapSlotCount(mapId);

        for (int i = 0; i < mapSlotCount; i++) {
            
            Slot slot = topology.getNthMapSlot(mapId, i);
            
            BooleanFlags properties = networkQuantityCalculator.getNetworkProperties(slot.getID(), parameters);
            
            // Gives three values: NaN where no properties are available, 1 where active, 0
            // otherwise.
            if (properties == null) {
                data.setValue(slot.getID(), Double.NaN);
            }
            else if (properties.getActive()) {
                data.setValue(slot.getID(), 1.0);
            }
            else {
                data.setValue(slot.getID(), 0.0);
            }
            
            progressListener.reportProgress(mapSlotCount, i);
        }
    }


    public void switchValueUpdated(String id, VisualizationContentChangedListener listener) {
        super.switchValueUpdated(id, listener);

        if (id.equals("selectedAccessPoints")) {
            
            // A null listener is allowed; the content is then only invalidated.
            if (listener != null) {
                listener.visualizationContentChanged(this);
            }
            
            invalidate();
        }
        
        if (id.equals("signalStrengthLowerBound")) {
            
            // The switch value must be stored as a Double. A missing entry makes the unboxing
            // throw a NullPointerException, and another type makes the cast throw.
            double newSignalStrengthLowerBound = 
                ((Double)switchVariables.get("signalStrengthLowerBound")).doubleValue();
            
            // Setting an equal value, such as -80.0 again after the default, skips notification
            // and recalculation.
            if (newSignalStrengthLowerBound != signalStrengthLowerBound) {
                
                if (listener != null) {
                    listener.visualizationContentChanged(this);
                }
                
                // The new bound is stored before invalidate, so the recalculation that follows
                // builds its parameters with it.
                signalStrengthLowerBound = newSignalStrengthLowerBound;
                
                invalidate();
            }
            
        }
    }
    


    public void applyModules(Map moduleCache) {
        super.applyModules(moduleCache);
    }

    
    public void applyPositioningSystemIndependentModules(Map moduleCache) {
        super.applyPositioningSystemIndependentModules(moduleCache);
    }

    
	protected CalculationSettings createParameters() {
		// The base parameters are extended rather than replaced, gaining the data-rate settings
		// and the current bound.
		CalculationSettings parameters = super.createParameters();
		parameters.setDataRateSettings(dataRateSettings);
		parameters.setMinimumSignal(signalStrengthLowerBound);
		return parameters;
	}

}
