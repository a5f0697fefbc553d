/*
 * Forwards every QuantityModel query to a replaceable delegate. A call to update swaps the
 * delegate for QuantityModel.DEFAULT2, so all later queries are answered by that model and the
 * original delegate is dropped.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;

/**
 * Delegates to a QuantityModel; update() switches the delegate to the default
 * model.
 */
public class DelegatingQuantityModel implements Updatable, QuantityModel {
    /**
     * Not final, because update reassigns it. Each forwarding method reads whichever model is
     * current at the time of the call.
     */
    private QuantityModel delegate;

    public DelegatingQuantityModel(QuantityModel delegate) {
        this.delegate = delegate;
    }

    @Override
    public QuantityID[] getSlotQuantityIds(int slotId) {
        return delegate.getSlotQuantityIds(slotId);
    }

    @Override
    public DiscreteTopology getTopology() {
        return delegate.getTopology();
    }

    @Override
    public double weightAt(int slotId) {
        return delegate.weightAt(slotId);
    }

    @Override
    public double valueAt(int slotId) {
        return delegate.valueAt(slotId);
    }

    @Override
    public double costBetween(int slotId, int destinationSlotIdx) {
        return delegate.costBetween(slotId, destinationSlotIdx);
    }

    @Override
    public QuantityService getQuantityService() {
        return delegate.getQuantityService();
    }

    /**
     * Calling update again leaves the delegate on DEFAULT2; nothing here restores the earlier
     * model.
     */
    @Override
    public void update() {
        // Switch to the default model.
        delegate = QuantityModel.DEFAULT2;
    }
}
