/*
 * Scores a topology transition by shifting the value at each end in time with its own slot model
 * and measuring the gap between the results with a base metric, scaled by a fixed weight.
 */
package com.sellenia.routing;

public class DirectionalTransitionScorer implements PairDistance {
    private PairwiseMetric evaluator;
    private SignalTransform forwardMessage;
    private SignalTransform backwardMessage;
    private double scale;

    public DirectionalTransitionScorer(PairwiseMetric baseDistance,
                SlotModelProvider slotModelProvider, double weight)
    {
        evaluator = baseDistance;
        // Two separate models are taken from the provider, one for each direction of the
        // transition.
        forwardMessage = slotModelProvider.getSlotModel();
        backwardMessage = slotModelProvider.getSlotModel();
        scale = weight;
    }

    @Override
    public double distance(AccumulatingValue from,
            AccumulatingValue to, TopologyLink transition) {

        long t1 = transition.getFrom().getStartTime();
        long t2 = transition.getTo().getStartTime();
        // half of the transition duration, in seconds
        double duration = ((double) (t2-t1))/1000.0;
        // Start times are in milliseconds, so a 4000 ms gap becomes 4.0 seconds and is then halved
        // to 2.0.
        duration /= 2.0;
        // The base metric's result is multiplied by the weight given at construction.
        return evaluator.distance(
                forwardMessage.transform(from,duration/2.0),
                backwardMessage.transform(to,-duration))*scale;
    }
}
