package com.sellenia.coverage;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.administration.AbstractActiveQuantitiesListener;

/**
 * Holds its owner, but changes to active quantities have no effect on it.
 */
class ActiveQuantitiesListener3 extends AbstractActiveQuantitiesListener {
    final RoundTripTimeComponent owner;
    ActiveQuantitiesListener3(RoundTripTimeComponent owner) {
        this.owner = owner;
    }
    @Override
    public void activeQuantitiesUpdated(QuantityIDSet activeQuantityIDs) {
        
    }
}
