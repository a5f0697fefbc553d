/*
 * Moves particles from a pool into a zone according to the zone's accumulated value, as a shared
 * base for segment visitors. The constructor takes a pair model from the factory and a motion
 * transform from the provider. propagate first applies a decay to the zone. If the value goes
 * negative, it pulls a random belief from the model frame forward in time instead of moving
 * particles. Otherwise it drains the value in half-unit steps, moving one particle per step.
 */
package com.sellenia.routing;

public abstract class BeliefPropagatorBase implements SegmentVisitor {

    private PairVisitor model;

    private double minWeight;

    private double decayRate;

    private SignalTransform motionModel;

    protected BeliefPropagatorBase(StateFactory factory,
            SlotModelProvider modelProvider) {
        minWeight = 0.01;
        decayRate = 0.05;
        model = factory.createState();
        motionModel = modelProvider.getSlotModel();
    }

    protected int propagate(AccumulatingValue zone, MeasurementEndpoint adjustedFrame,
            ParticlePool particles, MeasurementEndpoint modelFrame) {
        if (adjustedFrame.isOccupied()) {
            return 0;
        }
        int movedCount = 0;
        // Example: with count 50, minWeight 0.01 gives 0.5, so unitValue becomes 2, unitCost 1 and
        // the decay below subtracts 0.1.
        double unitValue = adjustedFrame.getCount() * minWeight;
        // A zero or negative count yields no unit and nothing is moved; this also keeps the
        // reciprocal below from dividing by zero.
        if (unitValue <= 0) {
            return 0;
        }
        unitValue = 1 / unitValue;
        double unitCost = unitValue / 2;

        zone.add(-decayRate * unitValue);
        // On a negative value the zone is reset to unitCost and -1 is returned, so callers can
        // tell this case from a count of moved particles.
        if (zone.getValue() < 0) {
            ZoneNode src = particles.pickRandom(modelFrame);
            if (src != null) {
                AccumulatingValue trs = src.getZone();
                // The start-time gap is divided by 1000 before the transform, so a gap of 2500
                // becomes 2.5.
                double delta_t = (adjustedFrame.getStartTime() - modelFrame.getStartTime()) / 1000d;
                AccumulatingValue newBelief = motionModel.transform(trs, delta_t);
                if (newBelief != null) {
                    zone.combine(newBelief);
                }
            }
            zone.setValue(unitCost);
            return -1;
        }
        // Each pass subtracts only unitCost, half a unit: with value 5 and unitValue 2 the value
        // goes 5, 4, 3, 2 and stops, since 2 is not above 2, after three moves. An empty pool ends
        // the loop early.
        while (zone.getValue() > unitValue) {
            ZoneNode node = particles.removeRandom(adjustedFrame);
            if (node == null) {
                break;
            }

            AccumulatingValue trs = node.getZone();
            model.visitPair(zone, trs);
            // Each moved particle's own zone is reset to the half-unit cost after the pair model
            // has seen it.
            trs.setValue(unitCost);
            particles.attach(node, adjustedFrame);
            zone.add(-unitCost);
            movedCount++;
        }
        return movedCount;
    }

}
