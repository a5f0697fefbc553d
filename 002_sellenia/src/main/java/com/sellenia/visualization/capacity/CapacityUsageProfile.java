package com.sellenia.visualization.capacity;

/**
 * A named, user defined traffic profile: the applications (with their instance counts) one
 * client of a device class, or one radio of a network, runs.
 */
public class CapacityUsageProfile extends TrafficProfile {

    private final String name;

    public CapacityUsageProfile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return name + " " + getApplications();
    }
}
