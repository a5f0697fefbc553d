/*
 * Builds the slot state set for a topology: one SlotQuantityData per slot index, with the quantity
 * service kept for callers.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

public class SlotModel extends AbstractSlotStateSet {
    
    private QuantityService quantityService;
 
    public SlotModel(DiscreteTopology topology,QuantityService quantityService) {
        super(topology);
        this.quantityService = quantityService;
        
        // The array is sized to the topology's slot count, and each entry's index equals its slot
        // id.
        this.slotStates = new SlotQuantityModel[topology.getSlotCount()];
        
        for (int i=0;i<slotStates.length;i++) {
            slotStates[i] = new SlotQuantityData(i);
        }
        
        // Totals are recomputed only after every slot state exists.
        recomputeTotals();
    }
    
    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }
    
}
