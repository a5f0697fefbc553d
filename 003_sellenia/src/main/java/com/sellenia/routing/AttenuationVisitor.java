package com.sellenia.routing;

/**
 * Gives a slot's data its initial weight: the weight factor of the LocationWeightedInitializer
 * for the number of quantities measured at the slot is added to the slot's accumulated weight.
 * The quantity groups are not visited.
 */
class AttenuationVisitor implements MatchFilter {

    final LocationWeightedInitializer owner;
    final double weightFactor;

    AttenuationVisitor(LocationWeightedInitializer owner, double weightFactor) {
        this.owner = owner;
        this.weightFactor = weightFactor;
    }

    public boolean matches(PropagationModel2 slotData) {
        slotData.decay(weightFactor);
        return false;
    }

    public boolean matches(ObservationGroup group) {
        return false;
    }

    public boolean accept(WeightedStatistics statistics) {
        return true;
    }
}
