/*
 * Index and snapshot pair read by its owning TopologyOverlay through the IndexedSource interface.
 */
package com.sellenia.coverage;

import com.sellenia.routing.IndexedItems;

class SlotSnapshot implements IndexedSource {
    IndexedItems slot;

    int value;
	final TopologyOverlay owner;
    
    /**
     * Starts with index -1 and no snapshot; both fields are package-visible and are set from
     * outside before they mean anything.
     */
    SlotSnapshot( final TopologyOverlay owner) {
        super();
        this.owner = owner;
        value = -1;
        slot = null;
    }
    @Override
    public IndexedItems getSnapshot() {
        return slot;
    }
    @Override
    public int getIndex() {
        return value;
    }
}
