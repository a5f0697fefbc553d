/*
 * Counts how many quantities have an applicable WLAN technology for their band and a mean that is
 * a number. It does this by being passed as a MatchFilter: both matches methods let every access
 * point and group through, and accept always returns true, so the walk is never cut short. Each
 * accept call only decides whether the shared counter grows. When quantityIds is null every
 * quantity is considered; otherwise only the listed ones are.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Set;

class ApplicableTechnologyCounter implements MatchFilter {

    final QuantityIDSet quantityIds;
    final WlanQuantitySupport quantitySupport;
    final Set wlanTechnologies;
    /**
     * One-element array owned by the caller; incrementing counter[0] in place lets the caller read
     * the total after the walk ends.
     */
    final double[] counter;
    final SignalQualityEstimator owner;

    ApplicableTechnologyCounter(SignalQualityEstimator c, QuantityIDSet quantityIds, WlanQuantitySupport quantitySupport,
            Set wlanTechnologies, double[] counter) {
        super();
        this.owner = c;
        this.quantityIds = quantityIds;
        this.quantitySupport = quantitySupport;
        this.wlanTechnologies = wlanTechnologies;
        this.counter = counter;
    }

    public boolean matches(SlotQuantityModel wap) {
        return true;
    }

    public boolean matches(ObservationGroup wcd) {
        return true;
    }

    public boolean accept(WeightedStatistics wpd) {
        if (quantityIds != null && !quantityIds.contains(wpd.getIndex()))
            return true;

        WLAN_BAND band = quantitySupport.getQuantityWlanBand(wpd.getIndex());
        // No signal threshold applies here: a quantity counts as soon as its band maps to a
        // technology and its mean is not NaN.
        if (SignalQualityEstimator.getApplicableWlanTechnology(band, wlanTechnologies) != null && !Double.isNaN(wpd.getMean()))
            counter[0]++;
        return true;
    }
}
