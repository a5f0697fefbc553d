package com.sellenia.routing;

import com.sellenia.math.WeightFunction;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.progress.SingleTaskProgressListener;

/**
 * Builds per-slot quantity statistics from the slot's own measurements
 * and from route-weighted measurements of other slots.
 */
public class SlotLikelihoodBuilder extends AbstractSignalModel
{
    /**
     * Build a signal statistics model.
     *
     * @param quantityModel        measurement model
     * @param findLength           routes between slots
     * @param findLength2          attenuation limit for adjacent slots
     * @param smoothingAttenuation attenuation limit for slots providing statistics
     * @param weightFunction       the function used for weighting routes before adding them in to input model measurements.
     * @param progress             progress listener to update
     * @throws InterruptedException aborted task
     */
    public SlotLikelihoodBuilder(QuantityModel quantityModel,
                          PropagationContext findLength,
                          final int findLength2,
                          final int smoothingAttenuation,
                          final WeightFunction weightFunction,
                          final SingleTaskProgressListener progress)
            throws InterruptedException {
        super(quantityModel.getTopology(), quantityModel.getQuantityService());

        progress.taskStarted();
        // Checked once per slot. Thread.interrupted clears the flag, so the task is marked aborted
        // before rethrowing.
        for (int slotIndex = 0; slotIndex < topology.getSlotCount(); ++slotIndex) {
            if (Thread.interrupted()){
                progress.taskAborted();
                throw new InterruptedException();
            }
            final QuantityStatistics statistics = slots[slotIndex];
            statistics.addQuantities(quantityModel.getSlotQuantityIds(slotIndex));

            // statistics based on actual measurements
            for (int groupIndex = 0; groupIndex < quantityService.getQuantityGroupCount(); ++groupIndex) {
                // The slot's own measurements are added unweighted for every quantity group.
                statistics.addValue(groupIndex, quantityModel.costBetween(slotIndex, groupIndex));
            }

            // adjacent areas, quantities only
            final int nodeCount = findLength.getAttenuation(slotIndex, findLength2);
            for (int r = 0; r < nodeCount; ++r) {
                Slot adjacentSlot = findLength.getNode(slotIndex, r).lastSlot();
                if (adjacentSlot.getID() != slotIndex) {
                    statistics.addQuantities(quantityModel.getSlotQuantityIds(adjacentSlot.getID()));
                }
            }

            // distant areas, provide statistics
            final int distantNodeCount = findLength.getAttenuation(slotIndex, smoothingAttenuation);
            for (int r = 0; r < distantNodeCount; ++r) {
                final SlotRoute slotRoute = findLength.getNode(slotIndex, r);
                final Slot distantSlot = slotRoute.lastSlot();

                // a route ending in this slot gives no pseudo-measurement
                if (distantSlot.getID() == slotIndex)
                    continue;

                // The route weight depends only on the route's final cost and scales every group's
                // cost from that slot.
                double weight = weightFunction.getWeight(slotRoute.lastCost());
                for (int groupIndex = 0; groupIndex < quantityService.getQuantityGroupCount(); ++groupIndex)
                    statistics.addValue(groupIndex,
                            quantityModel.costBetween(distantSlot.getID(), groupIndex) * weight);
            }
            // Progress is reported as the percentage of slots done.
            progress.taskProgress(100.0 * slotIndex / topology.getSlotCount());
        }
        super.clearAll();
        progress.taskCompleted();
    }

}
