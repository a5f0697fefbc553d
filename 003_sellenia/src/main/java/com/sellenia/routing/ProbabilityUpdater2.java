package com.sellenia.routing;

/**
 * Prepares the per-slot tables of a QuantityImportanceSampler from the calibration data of one
 * slot. For every calibration entry (quantity of the slot) it stores:
 * <ul>
 * <li>the calibration prior, the mean signal value, or NaN when the quantity was never seen
 * there (cumulativeA, indexed by the entry's global index);</li>
 * <li>the "not observed" contribution, the log-probability that the calibrated quantity is
 * missing from a measurement, weighted by the value weight of the prior (statesB);</li>
 * <li>the offset, scale and share used when the quantity is observed (cumulativeB, weights,
 * totals).</li>
 * </ul>
 * The not-observed contributions of all entries of a quantity group are summed into the group's
 * accumulator (statesA, indexed by the group's sort key), which a ViterbiDecoder adds first and
 * then corrects for every quantity actually observed.
 */
class ProbabilityUpdater2 implements MatchFilter {

    final QuantityImportanceSampler owner;
    final TopologyModel topology;
    final int slot;
    final SlotQuantityModel data;

    /** Sort key of the group being visited, or -1 before the first group. */
    private int groupKey = -1;

    ProbabilityUpdater2(QuantityImportanceSampler owner, TopologyModel topology, int slot,
            SlotQuantityModel data) {
        this.owner = owner;
        this.topology = topology;
        this.slot = slot;
        this.data = data;
    }

    public boolean matches(SlotQuantityModel slotData) {
        return true;
    }

    public boolean matches(ObservationGroup group) {
        groupKey = group.getSortKey();
        owner.statesA[groupKey].reset();
        return true;
    }

    public boolean accept(WeightedStatistics entry) {
        int g = entry.getGroup();
        int q = entry.getIndex();
        ProbabilityFunctions cell = owner.cells[q];

        double prior = entry.hasWeight() ? entry.getMean() : Double.NaN;
        // Share of the calibration samples in which the quantity was seen.
        double share = 1.0 - entry.getMissingRatio();

        owner.cumulativeA[g] = prior;
        owner.totals[g] = share;
        owner.weights[g] = owner.scaleFactor;
        owner.cumulativeB[g] = owner.useLogScale ? Math.log(Math.max(share, 0.001)) : 0.0;

        LogLikelihoodAccumulator notObserved = owner.statesB[g];
        notObserved.reset();
        if (!Double.isNaN(prior)) {
            // The value weight of the prior makes strong calibrated signals count more when they
            // are missing from a measurement.
            double weight = cell.logCumulativeProbability(prior) * owner.scaleFactor;
            if (owner.normalized && entry.getTotalWeight() > 0) {
                weight *= entry.getWeight() / entry.getTotalWeight();
            }
            if (!(owner.ignoreZeros && weight == 0.0)) {
                notObserved.addSample(cell.probabilityBetween(prior, Double.NaN), weight, 1.0);
            }
        }
        if (groupKey >= 0) {
            owner.statesA[groupKey].addAccumulator(notObserved);
        }
        return true;
    }
}
