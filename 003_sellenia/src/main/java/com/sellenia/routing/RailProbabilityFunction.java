/*
 * Scores a rail location during a belief search. It finds the slot at the location's coordinates
 * and takes the estimator's mean, minimum and maximum for that slot and the node's offset. When
 * location results exist, these are replaced by the accumulated proximity probability and the
 * results' total and maximum. The minimum, maximum and their product are recorded in the search
 * state. It returns the probability, or 0 for a negative-cost node.
 */
package com.sellenia.routing;

import com.sellenia.positioning.model.topology.discrete.DiscreteTopology;

public class RailProbabilityFunction implements ScoreFunction {

    private EstimatorModel topologySource;

    public RailProbabilityFunction(EstimatorModel topologySource) {
        this.topologySource = topologySource;
    }

    public double score(PathNode node, BeliefSearchState state) {
        ValueSetter setter = ContextAccessors.getPrimaryState(state);
        LocationResult results = ContextAccessors.getSecondaryState(state);
        RailLocation target = (RailLocation) node;
        DiscreteTopology nt = topologySource.getTopology();
        int targetSlotID = nt.getRailSlotID(target.x, target.y);
        int c = state.offsetOf(node);
        // The threshold is set on the setter before the three estimator lookups that receive it.
        setter.setRatio(state.getThreshold());
        double probScore = topologySource.getMeanValue(targetSlotID, c, setter);
        double minScore = topologySource.getMinValue(targetSlotID, c, setter);
        double maxScore = topologySource.getMaxValue(targetSlotID, c, setter);
        if (results != null && results.size() > 0) {
            double proxProb = results
                .accumulate(targetSlotID, nt.getSlot(targetSlotID)
                    .getMapPoint(), node.getWeight(), probScore);
            // A NaN value, or one outside the range 0 (exclusive) to 1 (inclusive), is logged and
            // replaced with 0.001, so scoring continues with a small positive probability.
            if (Double.isNaN(proxProb) || proxProb <= 0 || proxProb > 1) {
                System.err.println("Problem with proxProb!!!!!!!!!!!!!!! "
                        + proxProb + " prob:" + probScore);
                proxProb = 0.001;
            }
            probScore = proxProb;
            // With results present, the total and maximum of the results override the estimator's
            // minimum and maximum.
            minScore = results.getTotal();
            maxScore = results.getMaximum();
        }
        double product = minScore * maxScore;
        
        state.addSum(target, minScore, true);
        state.recordValue(target, maxScore, true);
        state.updateMaxBelief(target, product);
        // The state updates above happen before this check, so a negative-cost node still records
        // its scores and only its returned score is zeroed.
        if (node.getCost() < 0) {
            probScore = 0;
        }
        state.storeLookup(target.getSlot(), targetSlotID);
        return probScore;
    }

}
