/*
 * Holds working state for scoring the QuantityVector items of an IndexedItems graph against
 * per-quantity distributions in the owning QuantityImportanceSampler. prepare fills an edge score
 * (log cumulative probability times belief) and a message for each item and each marked quantity,
 * and sums the messages into the item's belief. The arrays are reused and reallocated only when
 * the graph has more items than any earlier one. selectStep then points the current fields at one
 * item and seeds the work message from its belief, so prepare must run first for the same graph.
 */
package com.sellenia.routing;

import com.sellenia.math.util.Marker;
import com.sellenia.positioning.quantity.QuantityIDSet;

import java.util.Random;

/** Algorithm state for belief computation. */
class ViterbiDecoder implements Weighted
{
    /** Algorithm input. */
    IndexedItems graph;

    /** Message indexed[slotIndex][quantityIndex]. */
    LogLikelihoodAccumulator[][] nodeMessages;

    /** Total input indexed[slotIndex]. */
    LogLikelihoodAccumulator[] nodeBeliefs;

    /** Edge weights indexed[slotIndex][quantityIndex]. */
    double[][] edgeScores;

    /** Node number under consideration. */
    int currentIndex;

    /** Messages for consideration. */
    LogLikelihoodAccumulator[] currentMessages;

    /** Scores of current step. */
    double[] currentScores;

    /** Current node contents for update. */
    QuantityVector currentStep;

    /** Marker index. */
    int stepIndex;

    /** Marks of current step. */
    Marker marker;

    /** Work area for update. */
    LogLikelihoodAccumulator workMessage;

    /** Normalizer. */
    double normalizer;

    /** Current node score. */
    double pathScore;

    /** Quantities of interest, or null for all. */
    QuantityIDSet allowedIds;

    /** Options. */
    ThresholdCheck options;

    /** Random source. */
    Random random;

    /** Scale. */
    double scale;

    /** Weight. */
    double priorWeight;

    /** Callback. */
    MatchFilter listener;

    /** Owner. */
    final QuantityImportanceSampler owner;

    /** Construct. */
    ViterbiDecoder(QuantityImportanceSampler scope)
    {
        this.owner = scope;
        this.currentIndex = 0;
        this.stepIndex = 0;
        // The marker is sized to the location-dependent quantity count, the same width as the
        // second dimension of the message and score arrays.
        this.marker = new Marker(scope.quantityService.getLocationDependentQuantityCount());
        this.workMessage = new LogLikelihoodAccumulator();
        this.normalizer = 0;
        this.pathScore = 0;
        this.allowedIds = null;
        this.random = new Random();
        this.scale = 1;
        this.priorWeight = 0;
        // The listener is built around this decoder.
        this.listener = new BeliefUpdater(this);
    }

    /** Initialize messages for graph, growing arrays when needed. */
    void prepare(IndexedItems graph, QuantityIDSet allowedIds, ThresholdCheck options)
    {
        this.graph = graph;
        this.allowedIds = allowedIds;
        this.options = options;
        int entries = graph.getCount();

        // Arrays grow only for a larger graph, and the quantity count is read only at allocation
        // time; a smaller graph reuses the first getCount rows.
        if (null == this.nodeMessages || graph.getCount() > this.nodeMessages.length)
        {
            this.nodeMessages = new LogLikelihoodAccumulator[graph.getCount()][this.owner.quantityService
                .getLocationDependentQuantityCount()];
            this.nodeBeliefs = new LogLikelihoodAccumulator[graph.getCount()];
            for (int i = 0; i < this.nodeMessages.length; i++)
            {
                for (int j = 0; j < this.nodeMessages[i].length; j++)
                {
                    this.nodeMessages[i][j] = new LogLikelihoodAccumulator();
                }
            }
            for (int i = 0; i < this.nodeBeliefs.length; i++)
            {
                this.nodeBeliefs[i] = new LogLikelihoodAccumulator();
            }
            this.edgeScores = new double[graph.getCount()][this.owner.quantityService
                .getLocationDependentQuantityCount()];
        }

        for (int i = 0; i < entries; i++)
        {
            // Each item's belief is reset on every prepare before the new messages are added to
            // it.
            this.nodeBeliefs[i].reset();

            QuantityVector step = graph.getItem(i);
            for (int j = 0; j < step.getMarkedCount(); j++)
            {
                int k = step.getMarked(j);
                LogLikelihoodAccumulator message = this.nodeMessages[i][k];
                // Only the marked quantities' messages are reset; entries for unmarked quantities
                // keep values from an earlier prepare.
                message.reset();

                double payload = step.getValue(k);
                // && binds tighter than ||, so this reads as an excluded id when a filter is set,
                // or a NaN payload. Such entries score 0 and add nothing to the belief.
                if (this.allowedIds != null && !this.allowedIds.contains(k) || Double.isNaN(payload))
                {
                    this.edgeScores[i][k] = 0;
                }
                else
                {
                    double lookup = this.owner.cells[k].logCumulativeProbability(payload);
                    double delta = step.getBelief(k);
                    // The potential is the log cumulative probability scaled by the belief; a
                    // lookup of -0.7 with belief 2 gives -1.4.
                    double potential = lookup * delta;
                    this.edgeScores[i][k] = potential;
                    double inquiry = this.owner.cells[k].cumulativeProbability(payload);
                    message.addSample(inquiry, potential, delta);
                    // The belief sums every message accepted for this item.
                    this.nodeBeliefs[i].addAccumulator(message);
                }
            }
        }
    }

    /** Prepare current step. */
    void selectStep(int step)
    {
        this.currentIndex = step;

        // step must be below the getCount of the graph given to prepare, or the array lookups
        // fail.
        this.currentStep = graph.getItem(step);
        this.currentMessages = this.nodeMessages[step];
        this.currentScores = this.edgeScores[step];

        this.workMessage.reset();
        // The fixed seed sample goes in before the belief, so it is present even for an item whose
        // belief is empty.
        this.workMessage.addSample(0.00, 0.0001, 1);
        this.workMessage.addAccumulator(this.nodeBeliefs[step]);
        this.stepIndex = 0;
        this.pathScore = 0;

        // The marker is cleared before marking, so marks from a previous step do not carry over.
        this.marker.clear();
        this.marker.setMarks(this.currentStep);
    }

    /** Update bias. */
    public void setWeight(double current)
    {
        // The weight is only stored here and returned by getWeight.
        this.priorWeight = current;
    }

    /** Query bias. */
    public double getWeight()
    {
        return this.priorWeight;
    }

}
