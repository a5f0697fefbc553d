/*
 * Listens for active-quantity updates on behalf of a BaseVisualization, keeping a reference to the
 * visualization it serves.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

class ActiveQuantitiesRelay extends AbstractActiveQuantitiesListener {
    final BaseVisualization owner;
    
    ActiveQuantitiesRelay( final BaseVisualization owner) {
        super();
        this.owner = owner;
    }
    public void activeQuantitiesUpdated( QuantityIDSet quantities ) {
    }
}
