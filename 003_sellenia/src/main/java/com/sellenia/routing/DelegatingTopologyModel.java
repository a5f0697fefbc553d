/*
 * Forwards each SurveyContext query to a delegate, answering 0 for counts and null for objects
 * while the delegate is null. Calling update replaces the delegate with SurveyContext.EMPTY2. From
 * then on every query goes to that object instead of the one given to the constructor.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;
import com.sellenia.positioning.quantity.service.QuantityService;

public class DelegatingTopologyModel implements Updatable, SurveyContext {
    SurveyContext delegate;

    public DelegatingTopologyModel(SurveyContext delegate) {
        this.delegate = delegate;
    }

    public int getLinkCount() {
        if (delegate != null) {
            return delegate.getLinkCount();
        }
        return 0;
    }

    public int getSlotCount() {
        if (delegate != null) {
            return delegate.getSlotCount();
        }
        return 0;
    }

    public QuantityService getQuantityService() {
        if (delegate != null) {
            return delegate.getQuantityService();
        }
        return null;
    }

    public SlotQuantityModel getFloor(int floor) {
        if (delegate != null) {
            return delegate.getFloor(floor);
        }
        return null;
    }

    public DiscreteTopology getTopology() {
        if (delegate != null) {
            return delegate.getTopology();
        }
        return null;
    }

    /**
     * This swap is one-way: no method in this class restores the constructor's delegate.
     */
    public void update() {
        delegate = SurveyContext.EMPTY2;
    }
}
