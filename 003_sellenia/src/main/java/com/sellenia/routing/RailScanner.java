/*
 * Scores one measured quantity vector against precomputed rail range tables and feeds the
 * resulting weights into a SlotStore. scanRails first resets all per-scan state and picks the
 * best-scoring marked quantities into a bounded TopScores list. For each picked quantity it
 * derives a weight, maps the score to a bin, and runs that bin's primary, secondary and tertiary
 * range sets through comparators A, B and C. Each comparator is given this scanner, so the
 * package-visible counters and index arrays act as state shared with them during the scan. A final
 * setWeight call then closes the slot's entry.
 */
package com.sellenia.routing;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.util.collections.TopScores;

import java.util.ArrayList;

/**
 * <p>
 * Per-slot scan state for matching a quantity vector against rail ranges.
 * </p>
 */
class RailScanner {

    int count;
    int railCount;
    SlotArrayStore railsA;
    SlotArrayStore railsB;
    SlotArrayStore railsC;
    SlotPairComparator comparator;
    private ArrayList listA;
    private ArrayList listB;
    private ArrayList listC;
    private int emittedA;
    private int emittedB;
    private int emittedC;

    int[] counts;
    int[] railIndexA;
    int[] railIndexB;
    int[] rangeStartA;
    int[] rangeStartB;
    int[] slotOffsets;
    int[] slotOffsetsB;

    int emittedCount;
    int emittedRange;
    TopScores topScores;
    int slotId;

    final RelevanceLookup lookup;

    /**
     * Per-slot arrays are sized from the topology's slot and rail slot counts. The three stores
     * are sized by the relevance array count, because scanRails indexes those arrays by quantity
     * id.
     */
    RailScanner(RelevanceLookup lookup, int slotId) {
        this.lookup = lookup;
        count = 0;
        railCount = 0;
        railsA = new SlotArrayStore(lookup.relevanceArrays.length);
        railsB = new SlotArrayStore(lookup.relevanceArrays.length);
        railsC = new SlotArrayStore(lookup.relevanceArrays.length);
        comparator = new SlotPairComparator(lookup);
        listA = new ArrayList();
        listB = new ArrayList();
        listC = new ArrayList();
        emittedA = 0;
        emittedB = 0;
        emittedC = 0;
        counts = new int[lookup.topologyContext.getSlotCount()];
        railIndexA = new int[lookup.topologyContext.getRailSlotCount()];
        railIndexB = new int[lookup.topologyContext.getRailSlotCount()];
        rangeStartA = new int[lookup.topologyContext.getSlotCount()];
        rangeStartB = new int[lookup.topologyContext.getSlotCount()];
        slotOffsets = new int[lookup.topologyContext.getRailSlotCount()];
        slotOffsetsB = new int[lookup.topologyContext.getRailSlotCount()];
        emittedCount = 0;
        emittedRange = 0;
        // The capacity maxTopSize caps how many quantities a single scan weighs.
        topScores = new TopScores(lookup.settings.maxTopSize);
        this.slotId = slotId;
    }

    /**
     * Compute quantity weights and fill slot lists.
     *
     * @param quantityVector     measured quantity values
     * @param slotList           slot list receiving the weights
     * @param requiredQuantities subset of all quantities to be used, or null for unrestricted
     * @param callback           callback passed on to the slot list
     */
    public void scanRails(QuantityVector quantityVector,
                          SlotStore slotList,
                          QuantityIDSet requiredQuantities,
                          LocationCallback callback) {
        // Reset results and fill scores
        railsA.reset();
        // Everything is reset before the disabled check, so a disabled scan still clears the
        // previous results.
        railsB.reset();
        railsC.reset();
        topScores.reset();
        emittedA = 0;
        emittedB = 0;
        emittedC = 0;
        count = 0;
        railCount = 0;
        emittedCount = 0;
        emittedRange = 0;

        // Returning here skips setWeight, so when the lookup is disabled slotList gets nothing
        // from this scan.
        if (lookup.settings.disabled) {
            return;
        }

        int markedCount = quantityVector.getMarkedCount();

        for (int i = 0; i < markedCount; ++i) {
            int qid = quantityVector.getMarked(i);
            // A null required set lets every marked quantity through.
            if (requiredQuantities != null && !requiredQuantities.contains(qid))
                continue;
            double score = quantityVector.getValue(qid);

            // NaN scores and scores below minValue are dropped before ranking.
            if (!Double.isNaN(score) && score >= lookup.settings.minValue) {
                topScores.add(new Integer(qid), score);
            }
        }

        int scoreListLen = topScores.size();
        double maxWt = 1.0; // first quantity weighted max
        double sumWts = 0.0;
        for (int i = 0; i < scoreListLen; ++i) {
            int qid = (Integer) topScores.getItem(i);
            boolean isIR = lookup.quantityService.getInfraredQuantitySupport().isInfraredQuantity(qid);
            // Infrared quantities get the fixed priorWeight. Others get the running maxWt, which
            // decays on every pass, infrared ones included. With scoreDecrease 0.5 the weights are
            // 1.0, 0.5 and 0.25 for positions 0 to 2. An infrared quantity at position 1 still
            // halves maxWt, so position 2 gets 0.25.
            double dropoff = isIR ? lookup.settings.priorWeight : maxWt;
            sumWts += dropoff;


            double score = topScores.getScore(i);
            // The score is converted to a bin index, which selects the range sets inside the
            // quantity's channel bank.
            int bin = lookup.toBin(score);
            ChannelBank channelBank = lookup.relevanceArrays[qid];

            SegmentPairValidator ranges = channelBank.getPrimary(bin);
            // A missing range set is only logged at debug level. The other two tiers for this
            // quantity are still tried.
            if (ranges == null) {
                // Missing mandatory distance matrix entries?
                RelevanceLookup.logger.debug("Rail range set is null, qid=" + qid + " val=" + score + " bin=" + bin);
            } else {
                // Each comparator gets this scanner, so it can update the shared counters and
                // index arrays, along with the target slot list, the quantity's weight and the
                // callback.
                ranges.validate(new RangeComparatorA(this, slotList, dropoff, callback));
            }

            ranges = channelBank.getSecondary(bin);
            if (ranges == null) {
                // Missing mandatory distance matrix entries?
                RelevanceLookup.logger.debug("Rail range set is null, qid=" + qid + " val=" + score + " bin=" + bin);
            } else {
                ranges.validate(new RangeComparatorB(this, slotList, dropoff, callback));
            }

            ranges = channelBank.getTertiary(bin);
            if (ranges == null) {
                // Missing mandatory distance matrix entries?
                RelevanceLookup.logger.debug("Rail range set is null, qid=" + qid + " val=" + score + " bin=" + bin);
            } else {
                ranges.validate(new RangeComparatorC(this, slotList, dropoff, callback));
            }

            // The decay comes after all three tiers, so every tier of one quantity shares the same
            // weight.
            maxWt *= lookup.settings.scoreDecrease;
        }

        double weightLeft = lookup.settings.scoreRequirement;
        // The count is clamped to between 1 and enoughCommon. With enoughCommon 3 and tolerance 1:
        // five scored quantities give min(3,4)=3, and one scored quantity gives max(1, min(3,0)) =
        // 1.
        int weightedQuantityCount = Math.max(1, Math.min(lookup.settings.enoughCommon, scoreListLen - lookup.settings.tolerance));
        // This runs once per non-disabled scan, even when no quantity passed the filters.
        slotList.setWeight(slotId, weightedQuantityCount, weightLeft, callback);
    }
}
