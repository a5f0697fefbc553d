/*
 * Turns a medium usage calculator's per-client interference into percentages on the coverage
 * plane. Each slot of the map chosen by time is looked up to its client id, and that client's
 * interference is scaled by 100 and capped at 100. Range events reach this visualization through a
 * RangeListenerAdapter made for it.
 */
package com.sellenia.coverage;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.visualization.GeneralRangeListener;
import com.sellenia.visualization.SwitchListener;

public class MediumUsageVisualization extends AbstractMediumUsageVisualization implements SwitchListener {
    
    
    public MediumUsageVisualization(ObjectFactoryService factoryService, 
            ConfigurableComponent configuration, boolean usePacketRate, boolean airmagnetModel) {
        super("MediumUsage", factoryService, configuration, usePacketRate, airmagnetModel);
    }
    
    private NullRangeListener rangeListener = new RangeListenerAdapter(this);

	@Override
	public GeneralRangeListener getRangeListener() {
		return rangeListener; 
	}
    

    @Override
    public void calculateUsage(long time, CoverageValues values, MediumUsageCalculator utilizationModel) {
        short mapId = mapSlotResolver.routeByKey(time).getIndex();
        int slotCount = topology.getMapSlotCount(mapId);
        for (int idx = 0; idx < slotCount; ++idx) {
            Slot slot = topology.getNthMapSlot(mapId, idx);    
            // Slots with no recorded client keep no value.
            Integer macAddress = utilizationModel.lookupClient(slot.getID());
            if (macAddress != null) {
                double usage = utilizationModel.interferenceFor(macAddress.intValue());
                // For example, 0.35 becomes 35 and 1.4 becomes 140, which is capped to 100. NaN
                // stays unset. Negative values are not clamped.
                usage *= 100;
                if (!Double.isNaN(usage)) {
                    // cap values above 100 percent
                    if (usage > 100) {
                        usage = 100.0;
                    }
                    values.setValue(slot.getID(), usage);
                }
            }
        }
    }
   
}
