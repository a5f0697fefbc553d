/*
 * Records selected access point indices into a coverage-level matcher while letting every sample
 * through. accept reads the current selection from the QuantityIdManager on each call. For a
 * selected index it adds that index to the matcher given by setMatcher, so setMatcher must come
 * first. Both matches overloads accept everything.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.visualization.LocationCoverageLevelMatcher;
import com.sellenia.visualization.administration.QuantityIdManager;

class AccessPointCoverageFilter implements MatchFilter {

    private final QuantityIdManager quantityIdManager;

    private LocationCoverageLevelMatcher matcher;

    AccessPointCoverageFilter(QuantityIdManager quantityIdManager) {
        this.quantityIdManager = quantityIdManager;
    }

    public boolean accept(WeightedStatistics sample) {
        // unselected access points are skipped; the sample is always accepted
        if (!isSelectedAccessPoint(sample.getIndex())) {
            return true;
        }
        // The sample index is passed as both arguments of add.
        matcher.add(sample.getIndex(), sample.getIndex());
        return true;
    }

    private boolean isSelectedAccessPoint(int i) {
        QuantityIDSet selectedAccessPoints = quantityIdManager
                .getSelectedAccessPoints();
        // With no selection yet, no index counts as selected, so accept records nothing.
        if (selectedAccessPoints == null) {
            return false;
        }
        return selectedAccessPoints.contains(i);
    }

    public boolean matches(ObservationGroup sample) {
        return true;
    }

    public boolean matches(SlotQuantityModel sample) {
        return true;
    }

    public void setMatcher(LocationCoverageLevelMatcher matcher) {
        this.matcher = matcher;
    }

}
