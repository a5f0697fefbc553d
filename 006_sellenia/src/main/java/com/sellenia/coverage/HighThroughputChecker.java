/*
 * Marks network capabilities while walking quantities as a MatchFilter. For each quantity in a
 * non-null quantityIds, or for every quantity when quantityIds is null, it picks the applicable
 * technology from band, channel and data rate settings. It then checks the mean against the larger
 * of that technology's minimum sensitivity and minimumThreshold[0]. For quantities that pass, the
 * high-throughput properties come from additionalSupport. Channel bonding that is supported and on
 * sets the shared networkFlags active, and green field sets it selected. Flags are only ever set
 * to true here, so a flag set by one quantity stays set for the rest of the walk.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.routing.MatchFilter;

import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Set;

class HighThroughputChecker implements MatchFilter {

    final QuantityIDSet quantityIds;
    final WlanQuantitySupport quantitySupport;
    final Set wlanTechnologies;
    final DataRateSettings dataRateSettings;
    final double[] minimumThreshold;
    /**
     * Supplies the per-quantity additional properties, while quantitySupport supplies band and
     * channel.
     */
    final WlanQuantitySupport additionalSupport;
    /**
     * Shared with the caller; after the walk, its active and selected flags are this checker's
     * result.
     */
    final BooleanFlags networkFlags;
    final SignalQualityEstimator owner;

    HighThroughputChecker(SignalQualityEstimator c, QuantityIDSet quantityIds, WlanQuantitySupport quantitySupport,
            Set wlanTechnologies, DataRateSettings dataRateSettings, double[] minimumThreshold,
            WlanQuantitySupport additionalSupport, BooleanFlags networkFlags) {
        super();
        this.owner = c;
        this.quantityIds = quantityIds;
        this.quantitySupport = quantitySupport;
        this.wlanTechnologies = wlanTechnologies;
        this.dataRateSettings = dataRateSettings;
        this.minimumThreshold = minimumThreshold;
        this.additionalSupport = additionalSupport;
        this.networkFlags = networkFlags;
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
        WLAN_BAND actTech = SignalQualityEstimator.getApplicableWlanTechnology(band, wlanTechnologies, channel,
                dataRateSettings);
        if (actTech != null) {
            double minimumSensitivity = owner.getMinSensitivity(dataRateSettings, actTech);
            // Example: minimum sensitivity -75 and threshold -80 give a bar of -75, so a mean of
            // -78 is skipped and cannot raise either flag.
            if (!Double.isNaN(wpd.getMean()) && wpd.getMean() >= Math.max(minimumSensitivity, minimumThreshold[0])) {
                HighThroughputProperties properties = SignalQualityEstimator
                        .asHighThroughputProperties(additionalSupport.getAdditionalProperties(wpd.getIndex()));
                // Bonding sets active and green field sets selected, each independent of the other.
                if (properties.isChannelBondingSupported() && properties.isChannelBondingOn()
                        && !networkFlags.getActive()) {
                    networkFlags.setActive(true);
                }
                if (properties.isGreenField()) {
                    networkFlags.setSelected(true);
                }
            }
        }
        return true;
    }
}
