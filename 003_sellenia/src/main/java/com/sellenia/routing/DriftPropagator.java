/*
 * Implements a result listener that, when exactly one endpoint of a topology link is not ready,
 * fills that endpoint with nodes built from the other, ready side. Each node's zone is the other
 * side's zone moved by the slot motion model over the time gap between the two endpoints. If both
 * ends are inactive, the loop count is 0 and nothing happens.
 */
package com.sellenia.routing;

public class DriftPropagator implements ResultListener {
    private SignalTransform motionModel;

    public DriftPropagator(SlotModelProvider ctx) {
        motionModel = ctx.getSlotModel();
    }

    @Override
    public void onResult
            (TopologyLink pair, double delta, ParticlePool registry) {
        MeasurementEndpoint from = pair.getFrom();
        MeasurementEndpoint to = pair.getTo();
        boolean inactiveFrom = !from.isReady();
        boolean inactiveTo = !to.isReady();

        long t1 = from.getStartTime();
        long t2 = to.getStartTime();
        // The gap in start times divided by 1000; for example, starts of 2500 and 4000 give 1.5,
        // and the value is negative when to starts first.
        double dt = (t2 - t1) / 1000.0;

        if (inactiveFrom) {
            // The node count is the inactive side's slot count times delta, truncated; for
            // example, 10 slots and delta 0.35 give 3, and a small product can truncate to 0.
            int inactiveDivisor = inactiveTo ? 0 : (int) (from.getSlotCount() * delta);
            for (int i = 0; i < inactiveDivisor; i++) {
                ZoneNode n1 = registry.acquire();

                ZoneNode n2;
                // Reuse the ready side's current slot when it is occupied; otherwise take a random
                // node from the pool for it, and reattach that node after it is read so the pool
                // gets it back.
                if (to.isOccupied()) {
                    n2 = to.peekSlot();
                } else { // allocate new state for 2
                    n2 = registry.removeRandom(to);
                }
                // Propagate by -dt because the sample is carried from to back to from.
                AccumulatingValue q = motionModel.transform(n2.getZone(), -dt);
                AccumulatingValue q2 = n1.getZone();
                q2.combine(q);
                if (!to.isOccupied()) {
                    registry.attach(n2, to);
                }
                registry.attach(n1, from);
            }

        }

        if (inactiveTo) {
            int inactiveDivisor2 = inactiveFrom ? 0 : (int) (to.getSlotCount() * delta);
            for (int i = 0; i < inactiveDivisor2; i++) {
                ZoneNode n1 = registry.acquire();

                ZoneNode n2;
                if (from.isOccupied()) {
                    n2 = from.peekSlot();
                } else { // allocate new state for 1
                    n2 = registry.removeRandom(from);
                }

                // Mirror of the branch above: from is the source here, so the zone is moved
                // forward by +dt.
                AccumulatingValue q = motionModel.transform(n2.getZone(), dt);
                AccumulatingValue q2 = n1.getZone();
                q2.combine(q);
                if (!from.isOccupied()) {
                    registry.attach(n2, from);
                }
                registry.attach(n1, to);
            }

        }
    }
}
