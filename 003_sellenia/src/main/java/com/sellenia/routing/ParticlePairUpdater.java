/*
 * Updates the two endpoints of a topology link during a visit. Each endpoint that is not occupied
 * borrows a random node from the graph's node pool, adds the distance between the two endpoints'
 * zones, propagates that quantity toward the other endpoint and is reattached to the pool.
 * Occupied endpoints only supply the node in their slot and are left unchanged.
 */
package com.sellenia.routing;

/**
 * Belief updater for topology links.
 * 
 *
 */
public class ParticlePairUpdater extends BeliefPropagatorBase {

    // Fields --------------------------------------------------------

    private PairDistance metric;

    // Constructors --------------------------------------------------

    public ParticlePairUpdater(PairDistance metric, 
            StateFactory stateFactory, 
            SlotModelProvider slotModelProvider) {

        super(stateFactory, slotModelProvider);
        this.metric = metric;
    }

    // Methods -------------------------------------------------------

    @Override
    public void visit(TopologyLink link, 
                      TrellisLinkGraph reg,
                      RouteAccumulator monitor) { 

        // 1. Fetch endpoints
        MeasurementEndpoint f = link.getFrom();
        MeasurementEndpoint t = link.getTo();

        // Only unoccupied ends are ever changed, so when both ends are occupied the link is
        // skipped and the pool is left untouched.
        if (f.isOccupied() && t.isOccupied()) {
            // Ignore link
            return;
        }

        // 2. Materialize end nodes as combined state+distribution
        ZoneNode fromState, toState;
        if (f.isOccupied()) {
            fromState = f.peekSlot();
        }
        else {
            fromState = reg.getNodePool().removeRandom(f);
        }
        if (fromState == null) {
            return;
        }
        if (t.isOccupied()) {
            toState = t.peekSlot();
        }
        else {
            toState = reg.getNodePool().removeRandom(t);
        }
        if (toState == null) {
            // Gives back the node borrowed for the from end, so this early exit leaves the pool as
            // it was.
            if (!f.isOccupied()) {

                reg.getNodePool().attach(fromState, f);
            }
            return;
        }

        // 3. Fetch quantities
        AccumulatingValue fromQuantity = fromState.getZone();
        AccumulatingValue toQuantity   = toState.getZone();

        // 4. Measure distance
        double dist = metric.distance(fromQuantity, toQuantity, link);

        // 5. Apply delta to end nodes, and add to propagation
        if (!f.isOccupied()) {
            // Only nodes borrowed from the pool are shifted by the distance; the node is
            // reattached and its hit count raised after propagate returns.
            fromQuantity.add(dist);
            super.propagate(fromQuantity, f, reg.getNodePool(), t);
            reg.getNodePool().attach(fromState, f);
            f.incrementHits();
        }
        if (!t.isOccupied()) {
            toQuantity.add(dist);
            super.propagate(toQuantity, t, reg.getNodePool(), f);
            reg.getNodePool().attach(toState,   t);
            t.incrementHits();
        }
    }
}
