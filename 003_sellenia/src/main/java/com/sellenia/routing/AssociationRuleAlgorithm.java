/*
 * Expands indexed items into results held by a SignalAdapter: for each input vector and each entry
 * of weights, the adapter yields a vector for the reference's size and time, which is filled with
 * a copy whose non-NaN marked values are shifted by that weight. getTarget creates the adapter
 * that combineRoute expects back as its state. resolveTarget ignores the target info and wraps
 * this instance.
 */
package com.sellenia.routing;

import com.sellenia.positioning.target.TargetObjectInfo;

public class AssociationRuleAlgorithm implements RouteTargetProvider {

    private ModelSource modelSource;

    int[] weights = { 0 };

    public AssociationRuleAlgorithm(ModelSource signalModelFactory) {
        this.modelSource = signalModelFactory;
    }

    @Override
    public LoggerConfigurable resolveTarget(TargetObjectInfo targetInfo) {
        return new OwnerLoggerAdapter(this);
    }

    @Override
    public AlgorithmState getTarget() {
        return new SignalAdapter(this);
    }

    @Override
    public IndexedItems combineRoute(IndexedItems items,
        LoggerConfigurable runInfo, AlgorithmState state) {
        // The state must be the SignalAdapter from getTarget, otherwise the cast throws; reset
        // clears any earlier results before refilling.
        SignalAdapter signalResult = (SignalAdapter) state;
        signalResult.reset();
        for (int i = 0; i < items.getCount(); i++) {
            QuantityVector referenceValues = items.getItem(i);
            for (int w = 0; w < weights.length; w++) {
                QuantityVector weightedValues = signalResult
                        .insertSorted(referenceValues.getSize(),
                                referenceValues.getTime());
                weightedValues.copyFrom(referenceValues);
                // With weight 3, a marked value 7.5 is stored as 10.5 with the reference belief at
                // that position; with the single zero weight, each item is copied once unshifted.
                if (weights[w] != 0) {
                    for (int markedIndex = 0; markedIndex < weightedValues
                            .getMarkedCount(); markedIndex++) {
                        int markedPos = weightedValues.getMarked(markedIndex);
                        double value = weightedValues.getValue(markedPos);
                        if (Double.isNaN(value)) {
                            continue;
                        }
                        weightedValues.storeValue(markedPos, value
                                + weights[w], referenceValues.getBelief(markedPos));
                    }
                }
                // The weight's index, not its value, becomes the sample count, so the copies of
                // one item are numbered 0, 1, 2 and so on.
                weightedValues.setSampleCount(w);
            }
        }
        return signalResult;
    }
}
