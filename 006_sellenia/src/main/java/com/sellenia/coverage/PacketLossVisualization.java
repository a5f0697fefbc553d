/*
 * Fills coverage values with packet loss from the ping manager for each slot on the map timeMark
 * selects. The loss is either a probability scaled to percent or a raw count, depending on the
 * usePercentagePingLoss switch. Switching "selectedAccessPoints" notifies the listener and
 * invalidates the view. Switching the percentage mode only sets the flag, which the next
 * calculation then uses. Range events go through a PacketLossRangeListener made for this instance.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

import java.util.Map;

public class PacketLossVisualization extends BaseVisualization implements SwitchListener {  
    
    /**
     * Defaults to false, so raw counts are shown until the switch sets it.
     */
    private boolean usePercentagePingLoss;

    public PacketLossVisualization(ConfigurableBase settings) {
        super("packetLossVisualization", settings, false);
        this.settings = settings;
    }
    
    private AbstractActiveQuantitiesListener activeQuantitiesListener = new PacketLossActiveQuantitiesListener(this);

    private NullRangeListener rangeListener = new PacketLossRangeListener(this);


	@Override
	public GeneralRangeListener getRangeListener() {
		return rangeListener; 
	}
	
	@Override
	protected CalculationSettings createParameters()
    {
        CalculationSettings parameters = super.createParameters();
        parameters.setDataRateSettings(dataRateSettings);
        parameters.setSecondaryModel(noiseSlotModel);
        return parameters;
    }

    @Override
    protected void calculateAreas(long timeMark, CoverageValues values) {

        progressTracker.taskStarted(progressLock, "Calculating interference values", 100);

        networkQuantityCalculator.reset();
        CalculationSettings parameters = createParameters();

        short mapId = mapSlotResolver.routeByKey(timeMark).getIndex();
        int slotCount = topology.getMapSlotCount(mapId);
        for (int idx = 0; idx < slotCount; ++idx) {
            Slot slot = topology.getNthMapSlot(mapId, idx);

            double value = Double.NaN;
            if (usePercentagePingLoss) {
                // For example, a probability of 0.025 becomes 2.5.
                value = pingManager.getPacketLossProbability(slot.getID())*100;
            }
            else {
                value = pingManager.getPacketLossCount(slot.getID());
            }  
            // Progress is reported for every slot, including those whose value is NaN and stays
            // unset.
            progressListener.reportProgress(slotCount, idx);
            if (!Double.isNaN(value)) {
                values.setValue(slot.getID(), value);
            }
        }
    }

    @Override
    public void applyModules(Map mods) {
        super.applyModules(mods);
    }
    
    @Override
    public void applyPositioningSystemIndependentModules(Map mods) {
        super.applyPositioningSystemIndependentModules(mods);
    }


    
    @Override
    public void switchValueUpdated(String id, VisualizationContentChangedListener listener) {
        super.switchValueUpdated(id, listener);
        
        if (switchVariables == null) {
            return;
        }
        
        // The listener is notified and the view invalidated on every update of this id, even if
        // the selection is unchanged.
        if (id.equals("selectedAccessPoints")) {
            if (listener != null) {
                listener.visualizationContentChanged(this);
            }
            invalidate();
        }
        
        if (id.equals("usePercentagePingLoss")) {
            Boolean percentage = (Boolean) switchVariables.get("usePercentagePingLoss");
            // A missing value keeps the previous mode.
            if (percentage != null) {
                usePercentagePingLoss = percentage.booleanValue();
            }
        }
    }
    

}
