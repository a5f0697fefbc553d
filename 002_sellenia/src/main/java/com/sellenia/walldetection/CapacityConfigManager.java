package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;

import java.util.Set;

/**
 * Holds the network capacity configuration of a planning run (role
 * "CapacityConfigurationManager").
 */
public class CapacityConfigManager implements CapacityRequirementSet {

    private ActiveNetworkCapacitySettings networkCapacityConfiguration;

    public void setNetworkCapacityConfiguration(ActiveNetworkCapacitySettings networkCapacityConfiguration) {
        this.networkCapacityConfiguration = networkCapacityConfiguration;
    }

    @Override
    public ActiveNetworkCapacitySettings getActiveNetworkSettings() {
        return networkCapacityConfiguration;
    }

    /** No background traffic is configured for a planning run: the requirements get all the airtime. */
    @Override
    public double getBackgroundTraffic(Set<?> requirements) {
        return 1d;
    }
}
