package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;

import java.util.Set;

/**
 * Holds the network capacity configuration of a planning run (role
 * "CapacityConfigurationManager").
 */
public class CapacityConfigManager implements CapacityRequirementSet {

    private ActiveNetworkCapacitySettings networkCapacityConfiguration;
    private double backgroundTrafficShare;

    public void setNetworkCapacityConfiguration(ActiveNetworkCapacitySettings networkCapacityConfiguration) {
        this.networkCapacityConfiguration = networkCapacityConfiguration;
    }

    @Override
    public ActiveNetworkCapacitySettings getActiveNetworkSettings() {
        return networkCapacityConfiguration;
    }

    @Override
    public double getBackgroundTraffic(Set<?> requirements) {
        return 1d - backgroundTrafficShare;
    }
}
