package com.sellenia.walldetection;

import com.sellenia.visualization.capacity.CapacityUsageProfile;
import com.sellenia.visualization.capacity.network.ActiveNetworkCapacitySettings;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;

import java.util.HashMap;
import java.util.Map;

/**
 * Looks the usage profiles up in the active network capacity settings and keeps those found.
 */
public class UsageProfileRegistryImpl implements UsageProfileRegistry {

    private ActiveNetworkCapacitySettings settings;
    private final Map<String, CapacityUsageProfile> profiles = new HashMap<>();

    @Override
    public void configure(CapacityRequirementSet networkSettings) {
        profiles.clear();
        settings = networkSettings != null ? networkSettings.getActiveNetworkSettings() : null;
    }

    @Override
    public CapacityUsageProfile getUsageProfile(WlanBand technology, FrequencyBand band) {
        if (settings == null) {
            return null;
        }
        String key = technology + "/" + band;
        if (!profiles.containsKey(key)) {
            profiles.put(key, settings.getUsageProfile(technology, band));
        }
        return profiles.get(key);
    }
}
