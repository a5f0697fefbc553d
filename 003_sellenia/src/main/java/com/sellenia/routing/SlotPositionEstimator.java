/*
 * Builds a quantity state for every slot of the topology. Each state is seeded from the slot's own
 * floor model and, where possible, blended with the floor models of slots reachable by route.
 * Routes within the attenuation limit are grouped by their first hop into
 * WeightedPathAccumulators, each weighted by the route cost through the weight function. Slots
 * with at least two such groups get a blended model: two groups are weighted by their averages,
 * and three or more use geometric weights of the three best. The blended model is then merged into
 * the slot's state. The thread interrupt flag is checked once per slot. Totals are recomputed once
 * after the loop.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Geometry;
import com.sellenia.math.WeightFunction;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.progress.SingleTaskProgressListener;
import com.sellenia.util.collections.TopScores;

import java.util.Arrays;
import java.util.TreeMap;

public class SlotPositionEstimator extends AbstractSlotStateSet
{
    private QuantityService quantityService;
    private int[] quantityGroupLookup;
    private boolean singleSlotFallback = false;

    /**
     * Create a SlotPositionEstimator.
     *
     * @param context                model used to build this estimator
     * @param quantityService        quantity service
     * @param quantitySource         quantity ids per slot
     * @param propContext            routes between slots
     * @param searchAttenuationLimit attenuation limit for the route search
     * @param weightFunction         weight of a route by its cost
     * @param progress               progress listener to update
     * @throws InterruptedException aborted task
     */
    public SlotPositionEstimator(SurveyContext context,
                                 QuantityService quantityService,
                                 SlotQuantitySource quantitySource,
                                 PropagationContext propContext, // slots I can reach
                                 final int searchAttenuationLimit,
                                 final WeightFunction weightFunction,
                                 final SingleTaskProgressListener progress)
            throws InterruptedException
    {
        super(context.getTopology());

        progress.taskStarted();

        this.quantityService = quantityService;
        // This single lookup table is shared by every SlotQuantityData created and every compute
        // call made below.
        this.quantityGroupLookup = quantityService.getQuantityGroupLookupTable();
        final TreeMap inputStates = new TreeMap();
        // These scratch containers are reused for every slot. They are sized 3 because at most
        // three states are blended.
        final SlotQuantityModel[] weightedStates = new SlotQuantityModel[3];
        final double[] weights = new double[3];
        final TopScores bestInputStates = new TopScores(3);
        for (int i = 0; i < slotStates.length; i++) {
            // Thread.interrupted also clears the interrupt flag. The abort is reported to the
            // listener before the exception is thrown.
            if (Thread.interrupted()) {
                progress.taskAborted();
                throw new InterruptedException();
            }
            
            inputStates.clear();

            final Slot slot = topology.getSlot(i);
            final QuantityID[] quantityIds = quantitySource.getSlotQuantityIds(i);
            slotStates[i] = new SlotQuantityData(i, quantityIds, quantityGroupLookup);

            final SlotQuantityModel floorModel = context.getFloor(i);
            final double floorModelWt = floorModel.getTotalWeight();
            // The slot's own floor model is merged first, at its full total weight, before any
            // route data.
            slotStates[i].mergeFrom(floorModel, floorModelWt);

            for (int q = 0; q < quantityIds.length; ++q)
            {
                if (quantityService.getInfraredQuantitySupport().isInfraredQuantity(quantityIds[q].getIdNumber()))
                {
                    // Only infrared statistics that are still without weight after the floor merge
                    // get the pseudo observation. Those already weighted are left unchanged.
                    WeightedStatistics stats = slotStates[i].compute(quantityIds[q].getIdNumber(), quantityGroupLookup);
                    if (!stats.hasWeight())
                        stats.addValue(-90f, .2); // IR observations are very weak
                }
            }


            // The count of routes from slot i within the attenuation limit. Each route is then
            // read by index with getNode.
            int nodeCount = propContext.getAttenuation(i, searchAttenuationLimit);
            for (int r = 0; r < nodeCount; ++r) {
                SlotRoute p = propContext.getNode(i, r);
                SlotQuantityModel model2 = context.getFloor(p.lastSlot().getID());
                // Routes ending at a slot without a floor model, or with a zero-weight one, add
                // nothing.
                if (model2 == null || model2.getTotalWeight() == 0)
                    continue;

                TaggedMapPoint observePt = null;
                // Scans the route backwards for the last slot whose map point index equals this
                // slot's map point index. If there is none, the route is skipped.
                for (int idx = p.slots.length - 1; idx >= 0; --idx) {
                    if (p.slots[idx].getMapPoint().index == slot.getMapPoint().index) {
                        observePt = p.slots[idx].getMapPoint();
                        break;
                    }
                }
                if (observePt == null)
                    continue;
                double weight = weightFunction.getWeight(p.lastCost());
                // Routes are grouped by their first hop, slotAt(1). The TreeMap keys are slot ids,
                // so values() comes back in ascending id order, and that order decides which group
                // is state0 in the two-group case.
                Slot nextSlot = p.slotAt(1);
                WeightedPathAccumulator state = (WeightedPathAccumulator) inputStates.get(nextSlot.getID());
                if (state == null) {
                    state = new WeightedPathAccumulator(new SlotQuantityData(nextSlot.getID(), quantityIds, quantityGroupLookup));
                    inputStates.put(nextSlot.getID(), state);
                }
                
                state.accumulate(model2, p.lastCost(), observePt, weight);
            }

            // With fewer than two groups the slot keeps only its floor model and infrared priors,
            // and no progress is reported for it.
            if (inputStates.size() < 2) // always consider at least two
                continue;

            SlotQuantityModel slotModel = null;
            double slotWeight = 0.0;

            final WeightedPathAccumulator[] mergeStates = (WeightedPathAccumulator[]) inputStates.values().toArray(new WeightedPathAccumulator[inputStates.size()]);

            if (mergeStates.length == 1) {
                // single state with weight = 1
                if (singleSlotFallback) {
                    slotModel = mergeStates[0].routeState;
                    slotWeight = mergeStates[0].weightedLinkSum;
                }

            } else if (mergeStates.length == 2) {
                // two states with weights inversely proportional to their averages
                final WeightedPathAccumulator state0 = mergeStates[0];
                final WeightedPathAccumulator state1 = mergeStates[1];

                final double stateAvg0 = state0.average.getAverage();
                final double stateAvg1 = state1.average.getAverage();
                weightedStates[0] = state0.routeState;
                weightedStates[1] = state1.routeState;
                // Each state gets the other's share of the summed averages, so the smaller average
                // gets the larger weight. With averages 2 and 6, weights[1] = 2/8 = 0.25 and
                // weights[0] = 0.75.
                weights[1] = stateAvg0 / (stateAvg0 + stateAvg1);
                weights[0] = 1.0 - weights[1];

                // check the weights (should nearly always be OK)
                normalizeWeights(weights, 2);
                slotModel = SlotQuantityData.combine(weightedStates, weights, 2);

                // The slot weight is the link sums blended with the same weights used for the
                // models.
                slotWeight = state0.weightedLinkSum * weights[0] +
                        state1.weightedLinkSum * weights[1];
            } else if (mergeStates.length >= 3) {
                // three best states with geometric weights

                bestInputStates.reset();
                // Negating the average makes smaller averages score higher, so the three
                // lowest-average groups are kept.
                for (int q = 0; q < mergeStates.length; ++q)
                    bestInputStates.add(mergeStates[q], -mergeStates[q].average.getAverage());
                
                final WeightedPathAccumulator state0 = (WeightedPathAccumulator)bestInputStates.getItem(0);
                final WeightedPathAccumulator state1 = (WeightedPathAccumulator)bestInputStates.getItem(1);
                final WeightedPathAccumulator state2 = (WeightedPathAccumulator)bestInputStates.getItem(2);
                weightedStates[0] = state0.routeState;
                weightedStates[1] = state1.routeState;
                weightedStates[2] = state2.routeState;
                // The weights are derived from this slot's map point position and the mean
                // positions of the three chosen groups.
                Geometry.getWeights(slot.getMapPoint().getX(), slot.getMapPoint().getY(),
                        state0.getMeanX(), state0.getMeanY(),
                        state1.getMeanX(), state1.getMeanY(),
                        state2.getMeanX(), state2.getMeanY(),
                        weights);

                // If any weight leaves [0,1], the weights array is reset, but the model and weight
                // are taken from state0 alone.
                if (!normalizeWeights(weights, 3)) {
                    // weights out of range, fall back to the best state
                    slotModel = state0.routeState;
                    slotWeight = state0.weightedLinkSum;
                } else {
                    // merge using the valid weights
                    slotModel = SlotQuantityData.combine(weightedStates, weights, 3);
                    slotWeight = state0.weightedLinkSum * weights[0] +
                            state1.weightedLinkSum * weights[1] +
                            state2.weightedLinkSum * weights[2];
                }
            }

            // A non-positive slot weight leaves the slot state as it was, which also covers the
            // case where no model was chosen.
            if (slotWeight > 0)
                slotStates[i].mergeFrom(slotModel, slotWeight);

            progress.taskProgress(100.0 * i / slotStates.length);
        }
        // Totals are recomputed once, after every slot has been merged.
        recomputeTotals();
        progress.taskCompleted();
    }

    /**
     * Check that the weights lie within [0, 1].
     * If any of them does not, set the largest weight to unity and all others to zero.
     * @param input array of weights to be checked
     * @param numToNormalize number of leading weights in the array to check
     * @return true if the weights are good
     */
    boolean normalizeWeights(double[] input, int numToNormalize) {
        // Example: {1.2, -0.1, -0.1} is invalid with maxIndex 0, so the array becomes {1, 0, 0}.
        boolean valid = true;
        int maxIndex = 0;
        for (int i = 0; i < numToNormalize; ++i) {
            // The value -0 compares equal to 0, so this test rejects only negative weights and
            // weights above 1.
            if (input[i] < -0 || input[i] > 1)
                valid = false;
            // With equal weights the earliest index stays the maximum.
            if (input[i] > input[maxIndex])
                maxIndex = i;
        }

        if (!valid) {
            // The fill covers the whole array, not only the first numToNormalize entries, so
            // weights[2] is also zeroed when checking two.
            Arrays.fill(input, 0);
            input[maxIndex] = 1.0;
        }
        return valid;
    }

    @Override
    public QuantityService getQuantityService() {
        return quantityService;
    }
}
