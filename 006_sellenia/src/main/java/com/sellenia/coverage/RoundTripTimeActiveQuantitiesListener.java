/*
 * Active-quantities listener that keeps a reference to the RoundTripTimeComponent it was created
 * for and overrides activeQuantitiesUpdated with a callback that takes no action.
 */
package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

class RoundTripTimeActiveQuantitiesListener extends AbstractActiveQuantitiesListener {
    final RoundTripTimeComponent owner;
    RoundTripTimeActiveQuantitiesListener(RoundTripTimeComponent owner) {
        this.owner = owner;
    }
    @Override
    public void activeQuantitiesUpdated(QuantityIDSet activeQuantityIDs) {
        
    }
}
