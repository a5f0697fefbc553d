/*
 * Forwards every PropagationContext call to a wrapped context; while the delegate is null, getters
 * answer null or 0 and added nodes and segments are dropped. update swaps the delegate for
 * PropagationContext.EMPTY, so from then on all calls go to that constant whatever was wrapped
 * before.
 */
package com.sellenia.routing;

public class DelegatingPropagationContext implements PropagationContext, Updatable {

    PropagationContext delegate;

    public DelegatingPropagationContext(PropagationContext delegate) {
        this.delegate = delegate;
    }

    @Override
    public RouteMarker2 getRoot() {
        if (delegate != null) {
            return delegate.getRoot();
        }
        return null;
    }

    @Override
    public void addNode(int sid, int tSlotID, SlotPairFilter filter,
        RouteMarker2 parent) {
        if (delegate != null) {
            delegate.addNode(sid, tSlotID, filter, parent);
        }
    }

    @Override
    public void addSegment(int sid, int tSlotID, int to,
        SlotPairFilter filter, RouteMarker2 parent) {
        if (delegate != null) {
            delegate.addSegment(sid, tSlotID, to, filter,
                    parent);
        }
    }

    @Override
    public int getCount() {
        if (delegate != null) {
            return delegate.getCount();
        }
        return 0;
    }

    @Override
    public SlotRoute getNode(int startSlotID, int index) {
        if (delegate != null) {
            return delegate.getNode(startSlotID, index);
        }
        return null;
    }

    @Override
    public int getAttenuation(int startSlotID, int destinationSlotID) {
        if (delegate != null) {
            return delegate.getAttenuation(startSlotID, destinationSlotID);
        }
        return 0;
    }

    /**
     * Repeated calls have the same effect as one; the previous delegate is discarded, not kept.
     */
    @Override
    public void update() {
        delegate = PropagationContext.EMPTY;
    }
}
