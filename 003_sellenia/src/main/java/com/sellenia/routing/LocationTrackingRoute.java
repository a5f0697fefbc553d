/*
 * Route updater that passes all its collaborators to AbstractRouteUpdater unchanged and only
 * decides which endpoint of a transition counts as its slot.
 */
package com.sellenia.routing;

public class LocationTrackingRoute extends AbstractRouteUpdater {
    public LocationTrackingRoute(TimedSampleListener listener, ScoreFunction3 prior, StateFactory transitionFactory, SlotModelProvider slotModelProvider) {
        super(listener,prior,transitionFactory,slotModelProvider);
    }
    /**
     * The slot for an ending transition is always its destination endpoint.
     */
    @Override
    protected MeasurementEndpoint findSlot(TopologyLink endTransition) { return endTransition.getTo(); }
}
