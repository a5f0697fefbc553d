/*
 * Builds a per-slot yes/no map of green field support. For each slot of the map in use at the
 * given time, it asks networkQuantityCalculator for network flags. The parameters it passes carry
 * the data rate settings and signalStrengthLowerBound as the minimum signal. A selected flag
 * becomes 1.0, an unselected one 0.0, and missing flags NaN. A "selectedAccessPoints" switch, or a
 * real change of "signalStrengthLowerBound", notifies the listener and invalidates the
 * visualization. Range updates go through a GreenFieldRangeAdapter.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;

import java.util.Map;

/**
 * GreenFieldSupportedVisualization class visualizes the usability of green
 * field setup according to the minimum signal level of the map.
 */
public class GreenFieldSupportedVisualization extends BaseVisualization implements SwitchListener {

    ModuleFactory moduleFactory = new NthStrongestRoamingLogic(0);

    // The minimum signal used to calculate green field support.
    private double signalStrengthLowerBound = -80.0;
    
    private NullRangeListener rangeListener = new GreenFieldRangeAdapter(this);

    public GreenFieldSupportedVisualization(SmoothedSettings2 settingsDefinition) {
        super("GreenFieldSupported", settingsDefinition, false);
        this.settings = settingsDefinition;
    }

    @Override
    protected void calculateAreas(long currentTime, CoverageValues values) {
        progressTracker.taskStarted(progressLock, "Calculating green field support coverage", 100.0);
        CalculationSettings parameters = createParameters();
        // The map is chosen by currentTime, so only slots of the map active at that moment are
        // written.
        short topologyMapId = mapSlotResolver.routeByKey(currentTime).getIndex();
        int slotCount = topology.getMapSlotCount(topologyMapId);
        for (int i = 0; i < slotCount; i++) {
            Slot slot = topology.getNthMapSlot(topologyMapId, i);
            BooleanFlags flags = networkQuantityCalculator.getNetworkProperties(slot.getID(), parameters);
            // Null flags leave the slot as NaN, meaning it has no value, which is distinct from
            // 0.0, meaning not supported.
            if (flags == null) {
                values.setValue(slot.getID(), Double.NaN);
            } else if (flags.getSelected()) {
                values.setValue(slot.getID(), 1.0);
            } else {
                values.setValue(slot.getID(), 0.0);
            }
        }
    }

    /** Access to range listener interface.
     */
    @Override
    public GeneralRangeListener getRangeListener() {
       return rangeListener;
    }
   
    
    @Override
    public void switchValueUpdated(String key, VisualizationContentChangedListener targetListener) {
        // The superclass handles the key first; the checks below only add this visualization's own
        // reactions.
        super.switchValueUpdated(key, targetListener);
		if(key.equals("selectedAccessPoints")) {
		    if(targetListener != null) {
		        targetListener.visualizationContentChanged(this);
		    }
		    invalidate();
		}
        if (key.equals("signalStrengthLowerBound")) {
            // Assumes the value stored under this key is a Double.
            double lowerBound = ((Double) switchVariables.get("signalStrengthLowerBound")).doubleValue();
            // Only a different value triggers work; for example, setting -80.0 again while the
            // bound is already -80.0 notifies nothing and keeps the current results.
            if (lowerBound != signalStrengthLowerBound) {
                if (targetListener != null) {
                	targetListener.visualizationContentChanged(this);
                }
                signalStrengthLowerBound = lowerBound;
                invalidate();
            }
        }
    }

    @Override
    public void applyModules(Map parameterMap) {
        super.applyModules(parameterMap);
    }

    /* (non-Javadoc)
     * @see com.sellenia.coverage.BaseVisualization#applyPositioningSystemIndependentModules(java.util.Map)
     */
    @Override
    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    @Override
    protected CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        parameters.setDataRateSettings(dataRateSettings);
        // This is how the switch value reaches the per-slot calculation, since calculateAreas
        // builds its parameters through this method.
        parameters.setMinimumSignal(signalStrengthLowerBound);
        return parameters;
    }
}
