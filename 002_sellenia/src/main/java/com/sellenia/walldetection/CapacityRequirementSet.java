package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;

import java.util.Set;

/**
 * The network capacity settings a capacity plan is made for.
 */
public interface CapacityRequirementSet {

    ActiveNetworkCapacitySettings getActiveNetworkSettings();

    /**
     * @param requirements the capacity requirements served
     * @return the share of airtime (0..1) left to them after the background traffic of the
     *         network; 1 when there is no background traffic
     */
    double getBackgroundTraffic(Set<?> requirements);
}
