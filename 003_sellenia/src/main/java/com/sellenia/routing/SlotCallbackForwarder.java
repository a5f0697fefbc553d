package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.Slot;

class SlotCallbackForwarder implements SlotCallback  {
    
    final SlotPath listener;

    final TopologyCache owner;

    SlotCallbackForwarder(TopologyCache parent, SlotPath result_listener) {
        this.owner = parent;
        this.listener = result_listener;
    }
    
    /**
     * Hands the value unchanged to the path; owner plays no part here.
     */
    @Override
    public void onSlotValue(int id, Slot slot, double resultValue) {   
        listener.set(id, slot, resultValue);
    }

}
