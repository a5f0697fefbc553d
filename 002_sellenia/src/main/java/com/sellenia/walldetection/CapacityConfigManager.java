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

    /**
     * @param share airtime share (0..1) taken by traffic outside the planned requirements
     */
    public void setBackgroundTrafficShare(double share) {
        if (share < 0d || share > 1d || Double.isNaN(share)) {
            throw new IllegalArgumentException("Background traffic share must be within 0..1: " + share);
        }
        this.backgroundTrafficShare = share;
    }

    @Override
    public double getBackgroundTraffic(Set<?> requirements) {
        return 1d - backgroundTrafficShare;
    }
}
