package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

/**
 * Visualization which displays the strongest access point on the map.
 * 
 */
public class StrongestAccessPointCalculator extends RangeVisualization {
    /**
     * Constructs the object by initializing the superclass and assigning the
     * instance variables to the argument.
     * 
     * @param settings
     *                the settings to be used.
     */
    public StrongestAccessPointCalculator(final SmoothedConfigurable2 settings) {
        super("StrongestAccessPoint", settings);
        this.settings = settings;
    }

    /**
     * Stores the physical signal source id of the strongest access point for
     * each slot of the map in use at the given time.
     * 
     * @param time
     *                the time to be used for the calculation
     * @param values
     *                the values to be filled
     */
    @Override
    protected void calculateAreas(long time, CoverageValues values) {
        
        
        progressTracker.taskStarted(progressLock, "Calculating signal strength values", 100.0 );
        final CalculationSettings param = createParameters();
        final short mapID = mapSlotResolver.routeByKey(
                time).getIndex();
        final int num = topology.getMapSlotCount(mapID);

        // for each slot write the id of the strongest access point's signal
        // source into the slot values
        for (int i = 0; i < num; i++) {
        	
            final Slot slot = topology.getNthMapSlot(mapID, i);
            // A negative id means no access point was found for the slot.
            final int quantityId = networkQuantityCalculator.getStrongestAP(slot.getID(), param);
            if (quantityId < 0) {
            	values.setValue(slot.getID(), Double.NaN);
            } else {
            	// The slot value is the physical signal source id stored as a double; long values
            	// are exact only up to 2^53.
            	long ssid = quantityService.getSignalStrengthQuantitySupport()
            	        .getPhysicalSignalSourceId(quantityService.getQuantityID(quantityId));
            	if(ssid<0){
                	values.setValue(slot.getID(), Double.NaN);
            	} else {
            		values.setValue(slot.getID(), ssid);
            		// Progress is reported only for slots that get a valid id; slots set to NaN
            		// report none.
            		progressListener.reportProgress(num, i);
            	}
            }

        }

    }

    /**
     * Notifies about switch value update. When the selected access points
     * change, the listener is notified and the content is invalidated.
     * 
     * @param fieldName
     *                the name of the field updated
     * @param listener
     *                the listener to notify, may be null
     */
    @Override
    public void switchValueUpdated(String fieldName,
            VisualizationContentChangedListener listener) {
        super.switchValueUpdated(fieldName, listener);
        // fieldName must be non-null. The listener is notified before the content is invalidated.
        if (fieldName.equals("selectedAccessPoints")) {
            if (listener != null)
                listener.visualizationContentChanged(this);
            invalidate();
        }
    }

    @Override
    public void applyModules(Map moduleMap) {
        super.applyModules(moduleMap);
    }

    @Override
    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }
    
    @Override
    protected CalculationSettings createParameters() {
        // Adds this visualization's data rate settings to the base parameters.
        final CalculationSettings param = super.createParameters();
        param.setDataRateSettings(dataRateSettings);
        return param;
    }
    

}
