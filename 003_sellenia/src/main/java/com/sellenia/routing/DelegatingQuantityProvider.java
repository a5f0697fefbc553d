/*
 * Forwards quantity lookups to a replaceable delegate and returns null while the delegate is null.
 * update swaps the delegate for SlotQuantitySource.DEFAULT, so every later call goes there instead
 * of to the source given at construction.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;

public class DelegatingQuantityProvider implements Updatable, SlotQuantitySource {

    private SlotQuantitySource delegate;

    public DelegatingQuantityProvider( SlotQuantitySource delegate ){
        this.delegate = delegate;
    }

    @Override
    public QuantityID[] getSlotQuantityIds(int cellId) {
        if( delegate != null )
            return delegate.getSlotQuantityIds( cellId );
        return null;
    }

    @Override
    public DiscreteTopology getTopology() {
        if( delegate != null )
            return delegate.getTopology();
        return null;
    }
    @Override
    public void update(){
        delegate = SlotQuantitySource.DEFAULT;
    }
}
