/*
 * Counts, through a MatchFilter walk, the quantities whose band, channel and data rate settings
 * give an applicable WLAN technology and whose mean clears a signal bar. With the owner's
 * sensitivityCheckEnabled set, the bar is the larger of that technology's minimum sensitivity and
 * minimumThreshold[0]; otherwise it is minimumThreshold[0] alone. The total lands in the caller's
 * counter[0]. Quantities outside a non-null quantityIds are skipped, and accept always returns
 * true, so the walk continues.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Set;

class ChannelBondingCounter implements MatchFilter {
    final QuantityIDSet quantityIds;
    final WlanQuantitySupport quantitySupport;
    final Set wlanTechnologies;
    final DataRateSettings dataRateSettings;
    /**
     * One-element array read on every accept, so the threshold in force at each call is the one
     * that counts.
     */
    final double[] minimumThreshold;
    final double[] counter;
    final SignalQualityEstimator owner;

    ChannelBondingCounter(SignalQualityEstimator c, QuantityIDSet quantityIds, WlanQuantitySupport quantitySupport,
            Set wlanTechnologies, DataRateSettings dataRateSettings, double[] minimumThreshold, double[] counter) {
        super();
        this.owner = c;
        this.quantityIds = quantityIds;
        this.quantitySupport = quantitySupport;
        this.wlanTechnologies = wlanTechnologies;
        this.dataRateSettings = dataRateSettings;
        this.minimumThreshold = minimumThreshold;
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
        int channel = quantitySupport.getQuantityChannel(wpd.getIndex());
        // The flag is read from the owner on each call rather than copied at construction.
        if (owner.sensitivityCheckEnabled) {
            WLAN_BAND actTech = SignalQualityEstimator.getApplicableWlanTechnology(band, wlanTechnologies, channel,
                    dataRateSettings);
            if (actTech != null) {
                double minimumSensitivity = owner.getMinSensitivity(dataRateSettings, actTech);
                // Example: minimum sensitivity -82 and threshold -85 give a bar of -82, so a mean
                // of -83 is not counted and -80 is. The NaN check comes first, so a missing mean
                // never counts.
                if (!Double.isNaN(wpd.getMean()) && wpd.getMean() >= Math.max(minimumSensitivity, minimumThreshold[0])) {
                    counter[0]++;
                }
            }
        } else if (SignalQualityEstimator
                .getApplicableWlanTechnology(band, wlanTechnologies, channel, dataRateSettings) != null
                && !Double.isNaN(wpd.getMean()) && wpd.getMean() >= minimumThreshold[0])
            counter[0]++;
        return true;
    }
}
