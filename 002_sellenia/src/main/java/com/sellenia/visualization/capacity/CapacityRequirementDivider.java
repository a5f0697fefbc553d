package com.sellenia.visualization.capacity;

import com.sellenia.visualization.WlanAdapterInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The share of a capacity requirement that falls into one area of interest (a planning area of
 * the requirement's coverage area). The devices of the requirement are spread evenly over the
 * coverage area, so each item contributes its instance count times the area share.
 */
public class CapacityRequirementDivider {

    /**
     * Receives each device class of the requirement in the area of interest.
     */
    public interface AreaOfInterestDeviceClassApplicationsOper {

        /**
         * @param item the device class, its usage profile and its devices in the whole coverage area
         * @param numMatchingStations the number of its devices in the area of interest
         * @param downlinkLoadsPerAC the downlink data rate, in Mbit/s, these devices need in each
         *            access category
         */
        void perform(CapacityRequirementItem item, double numMatchingStations,
                Map<IEEE80211eAccessCategory, Double> downlinkLoadsPerAC);
    }

    private final Object requirement;
    private final List<CapacityRequirementItem> items;
    private final double areaOfInterestShare;

    /**
     * @param requirement the capacity requirement divided
     * @param items its device classes
     * @param areaOfInterestShare share (0..1) of the requirement's coverage area that lies in the
     *            area of interest
     */
    public CapacityRequirementDivider(Object requirement, List<CapacityRequirementItem> items, double areaOfInterestShare) {
        this.requirement = requirement;
        this.items = items != null ? new ArrayList<>(items) : new ArrayList<CapacityRequirementItem>();
        this.areaOfInterestShare = areaOfInterestShare;
    }

    public Object getRequirement() {
        return requirement;
    }

    public List<CapacityRequirementItem> getItems() {
        return Collections.unmodifiableList(items);
    }

    /**
     * @return true when the requirement has no devices
     */
    public boolean isEmpty() {
        for (CapacityRequirementItem item : items) {
            if (item.getInstanceCount() > 0d) {
                return false;
            }
        }
        return true;
    }

    /**
     * @return the WLAN adapters of the device classes, in item order
     */
    public Set<WlanAdapterInfo> getAdapters() {
        Set<WlanAdapterInfo> adapters = new LinkedHashSet<>();
        for (CapacityRequirementItem item : items) {
            if (item.getType() != null && item.getType().getAdapter() != null) {
                adapters.add(item.getType().getAdapter());
            }
        }
        return adapters;
    }

    /**
     * Hands each device class with devices in the area of interest to the operation, with the
     * number of its devices there and their downlink load per access category.
     */
    public void forEachDeviceClassInAreaOfInterest(AreaOfInterestDeviceClassApplicationsOper oper) {
        for (CapacityRequirementItem item : items) {
            double stations = item.getInstanceCount() * areaOfInterestShare;
            if (!(stations > 0d)) {
                continue;
            }
            Map<IEEE80211eAccessCategory, Double> loads = new EnumMap<>(IEEE80211eAccessCategory.class);
            for (Map.Entry<IEEE80211eAccessCategory, Double> entry : item.getDownlinkLoadsPerAccessCategory().entrySet()) {
                loads.put(entry.getKey(), entry.getValue() * stations);
            }
            oper.perform(item, stations, loads);
        }
    }
}
