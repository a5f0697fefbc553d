/*
 * Supplies PacketLossVisualization with an active quantities listener whose update callback does
 * nothing, so changes to the active quantity set leave that visualization as it is.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

/** This class represents an AbstractActiveQuantitiesListener for 
 * PacketLossVisualization which ignores active quantity updates.
 * 
 */
class PacketLossActiveQuantitiesListener extends AbstractActiveQuantitiesListener {

    final PacketLossVisualization owner;
    
    PacketLossActiveQuantitiesListener(PacketLossVisualization owner) {
        super();
        this.owner = owner;
    }

    /**
     * The set passed in is neither stored nor read.
     */
    @Override
    public void activeQuantitiesUpdated(QuantityIDSet activeQuantities) {     
    }
        
}
