package com.sellenia.routing;

/**
 * Gives a slot's data its initial weight: for every quantity with data at the slot, the weight
 * factor of the LocationWeightedInitializer (its per-quantity share for the number of quantities
 * measured at the slot) is added to the slot's accumulated weight. A slot without data keeps
 * weight 0, so the matching skips it as empty.
 */
class AttenuationVisitor implements MatchFilter {

    final LocationWeightedInitializer owner;
    final double weightFactor;
    private SlotQuantityModel slotData;

    AttenuationVisitor(LocationWeightedInitializer owner, double weightFactor) {
        this.owner = owner;
        this.weightFactor = weightFactor;
    }

    public boolean matches(SlotQuantityModel slotData) {
        this.slotData = slotData;
        return true;
    }

    public boolean matches(ObservationGroup group) {
        return true;
    }

    public boolean accept(WeightedStatistics statistics) {
        if (statistics.hasWeight()) {
            slotData.decay(weightFactor);
        }
        return true;
    }
}
