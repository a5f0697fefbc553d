package com.sellenia.visualization.capacity;

import com.sellenia.visualization.WlanAdapterInfo;

import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * One line of a capacity requirement: a number of client devices of one device class, each
 * running the applications of a usage profile.
 */
public class CapacityRequirementItem {

    /**
     * The device class of an item: its name and the WLAN adapter of its devices.
     */
    public static class CapacityRequirementItemType {

        private final String name;
        private final WlanAdapterInfo adapter;

        public CapacityRequirementItemType(String name, WlanAdapterInfo adapter) {
            this.name = name;
            this.adapter = adapter;
        }

        public String getName() {
            return name;
        }

        public WlanAdapterInfo getAdapter() {
            return adapter;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    private final CapacityRequirementItemType type;
    private final CapacityUsageProfile userDefinedUsageProfile;
    private final double instanceCount;

    public CapacityRequirementItem(CapacityRequirementItemType type, CapacityUsageProfile userDefinedUsageProfile,
            double instanceCount) {
        this.type = type;
        this.userDefinedUsageProfile = userDefinedUsageProfile;
        this.instanceCount = instanceCount;
    }

    public CapacityRequirementItemType getType() {
        return type;
    }

    public CapacityRequirementItemType getCapacityRequirementItemType() {
        return type;
    }

    public CapacityUsageProfile getUserDefinedUsageProfile() {
        return userDefinedUsageProfile;
    }

    /**
     * @return the applications one device of the item runs
     */
    public List<TrafficProfile.Application> getApplications() {
        return userDefinedUsageProfile != null ? userDefinedUsageProfile.getApplications()
                : Collections.<TrafficProfile.Application>emptyList();
    }

    /**
     * @return the number of devices of the item
     */
    public double getInstanceCount() {
        return instanceCount;
    }

    /**
     * @return the downlink data rate, in Mbit/s, that one device of the item needs in each access
     *         category
     */
    public Map<IEEE80211eAccessCategory, Double> getDownlinkLoadsPerAccessCategory() {
        Map<IEEE80211eAccessCategory, Double> loads = new EnumMap<>(IEEE80211eAccessCategory.class);
        for (TrafficProfile.Application application : getApplications()) {
            IEEE80211eAccessCategory category = application.profile.accessCategory;
            Double load = loads.get(category);
            loads.put(category, (load != null ? load : 0d) + application.getTotalDatarate());
        }
        return loads;
    }

    @Override
    public String toString() {
        return instanceCount + " x " + type + " (" + (userDefinedUsageProfile != null ? userDefinedUsageProfile.getName() : "") + ")";
    }
}
