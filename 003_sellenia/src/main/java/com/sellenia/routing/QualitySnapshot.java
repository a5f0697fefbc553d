/*
 * Keeps, for each slot, the ratios of the estimator's two weighted sums to its probability.
 * refresh rebuilds them only for the slots currently marked in the estimator's probability lookup.
 */
package com.sellenia.routing;

import com.sellenia.math.util.DoubleLookup;
import com.sellenia.positioning.system.QualityIndicatorSnapshot;

class QualitySnapshot implements QualityIndicatorSnapshot {
    DoubleLookup ratioLookup;
    DoubleLookup ratioLookupB;

    final MapPointEstimator owner;
    QualitySnapshot(MapPointEstimator owner) {
        this.owner = owner;
        ratioLookup = new DoubleLookup(owner.slotCount);
        ratioLookupB = new DoubleLookup(owner.slotCount);
    }

    void refresh() {
        // Clearing first drops the ratios of slots that are no longer marked, so stale entries do
        // not survive a refresh.
        ratioLookup.clear();
        ratioLookupB.clear();
        for (int i = 0; i < owner.probabilityLookup.getMarkedCount(); ++ i) {
            int slotId = owner.probabilityLookup.getMarked(i);
            double value = owner.probabilityLookup.lookupValue(slotId);
            ratioLookup.storeValue(slotId, owner.weightedFirst[slotId] / value);
            ratioLookupB.storeValue(slotId, owner.weightedSecond[slotId] / value);
        }
    }
}
