package com.sellenia.visualization.capacity.network;

import com.sellenia.visualization.capacity.BandSteeringConfiguration;
import com.sellenia.visualization.capacity.CapacityUsageProfile;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * The capacity settings of the active network: the usage profile each radio must serve, by WLAN
 * technology and frequency band, and the optional band steering of the 2.4 GHz band.
 */
public class ActiveNetworkCapacitySettings {

    private final Map<WlanBand, Map<FrequencyBand, CapacityUsageProfile>> usageProfiles = new HashMap<>();

    /**
     * @return the usage profile of the radios of the technology in the band; null when the network
     *         has none
     */
    public CapacityUsageProfile getUsageProfile(WlanBand technology, FrequencyBand band) {
        Map<FrequencyBand, CapacityUsageProfile> byBand = usageProfiles.get(technology);
        return byBand != null ? byBand.get(band) : null;
    }

    /**
     * @return the band steering of the 2.4 GHz band; empty: these settings turn no band steering on
     */
    public Optional<BandSteeringConfiguration> getBandSteeringTwoPointFourGHzConfiguration() {
        return Optional.empty();
    }
}
