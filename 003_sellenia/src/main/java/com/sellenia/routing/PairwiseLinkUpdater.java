/*
 * Scores a topology link by taking one node for each endpoint and updating the pair model with
 * both zones and the endpoints' start times. The result is weighted by a constant for marked links
 * and by the weight model otherwise. Only endpoints that are not yet occupied receive the weight,
 * propagate it toward the other end, get their node attached and count a hit. Occupied endpoints
 * are read but left as they are.
 */
package com.sellenia.routing;

public class PairwiseLinkUpdater extends BeliefPropagatorBase {

    private ScoreFunction3 weightModel;
    private PairUpdater pairModel;
    /**
     * Factor for marked links; no code here assigns it, so it stays 0.0 and a marked link's weight
     * is 0.
     */
    private double constantWeight = 0.0;

    public PairwiseLinkUpdater
            (PairUpdater pairModel,
             ScoreFunction3 weightModel,
             StateFactory stateFactory,
             SlotModelProvider ctx) {
        super(stateFactory, ctx);
        this.pairModel = pairModel;
        this.weightModel = weightModel;
    }

    @Override
    public void visit
            (TopologyLink pair, TrellisLinkGraph state, RouteAccumulator monitor) {

        ZoneNode n1, n2;
        MeasurementEndpoint from = pair.getFrom();
        MeasurementEndpoint to = pair.getTo();
        if (from.isOccupied() && to.isOccupied()) {
            return; // both endpoints already have been visited
        }
        n1 = from.isOccupied() ? from.peekSlot() : state.getNodePool().removeRandom(from);
        if (n1 == null) {
            return;
        }
        n2 = to.isOccupied() ? to.peekSlot() : state.getNodePool().removeRandom(to);
        // When no second node can be had, the first node is put back on its endpoint if it came
        // from the pool, so the pool does not lose it.
        if (n2 == null) {
            if (!from.isOccupied()) {
                state.getNodePool().attach(n1, from);
            }
            return;
        }
        AccumulatingValue q1 = n1.getZone();
        AccumulatingValue q2 = n2.getZone();
        pairModel.update(q1, q2, from.getStartTime(), to.getStartTime());
        double result = pairModel.getValue();
        double w = 0.0;
        // A non-positive result leaves the weight at 0.
        if (result > 0) {
            if (pair.isMarked()) {
                w = (result * constantWeight);
            } else {
                w = (result * weightModel.evaluate(pairModel, pair));
            }
        }
        if (!from.isOccupied()) {
            q1.add(w);
            propagate(q1, from, state.getNodePool(), to);
            state.getNodePool().attach(n1, from);
            from.incrementHits();
        }
        if (!to.isOccupied()) {
            q2.add(w);
            propagate(q2, to, state.getNodePool(), from);
            state.getNodePool().attach(n2, to);
            to.incrementHits();
        }
    }
}
