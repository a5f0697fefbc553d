package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.CapacityUsageProfile;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;

/**
 * The usage profiles (applications a radio must serve) of a network, by technology and band.
 */
public interface UsageProfileRegistry {

    /**
     * Takes the usage profiles of the network settings.
     */
    void configure(CapacityRequirementSet networkSettings);

    /**
     * @return the usage profile of the technology and band; null when the network has none
     */
    CapacityUsageProfile getUsageProfile(WlanBand technology, FrequencyBand band);
}
