package com.sellenia.routing;

/**
 * Forwards every call to the delegate. With a null delegate, getters return null or 0 and
 * additions are ignored.
 */
public class DelegatingPropagationContext implements PropagationContext, Updatable {

    PropagationContext delegate;

    public DelegatingPropagationContext(PropagationContext updateDiff) {
        this.delegate = updateDiff;
    }

    @Override
    public RouteMarker2 getRoot() {
        if (delegate != null) {
            return delegate.getRoot();
        }
        return null;
    }

    @Override
    public void addNode(int age, int count, SlotPairFilter cellUpdates,
        RouteMarker2 addedNodes) {
        if (delegate != null) {
            delegate.addNode(age, count, cellUpdates, addedNodes);
        }
    }

    @Override
    public void addSegment(int count, int age, int reactionThreshold,
        SlotPairFilter cellUpdates, RouteMarker2 addedNodes) {
        if (delegate != null) {
            delegate.addSegment(count, age, reactionThreshold, cellUpdates,
                    addedNodes);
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
    public SlotRoute getNode(int index, int count) {
        if (delegate != null) {
            return delegate.getNode(index, count);
        }
        return null;
    }

    @Override
    public int getAttenuation(int index, int x) {
        if (delegate != null) {
            return delegate.getAttenuation(index, x);
        }
        return 0;
    }

    /**
     * Replaces the delegate with EMPTY for good. Later calls reach EMPTY, not the null fallbacks.
     */
    @Override
    public void update() {
        delegate = PropagationContext.EMPTY;
    }
}
