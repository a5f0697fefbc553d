package com.sellenia.visualization.capacity;

import java.util.ArrayList;
import java.util.List;

/**
 * The traffic a network must carry: a list of applications, each a number of instances of one
 * application profile.
 */
public class TrafficProfile {

    /**
     * The traffic of one instance of an application: packet size, offered data rate and the
     * 802.11e access category its packets use.
     */
    public static class ApplicationProfile {
        public final String name;
        public final int packetSizeBytes;
        /** Offered payload data rate of one instance, in Mbit/s. */
        public final double dataRateMbps;
        public final IEEE80211eAccessCategory accessCategory;

        public ApplicationProfile(String name, int packetSizeBytes, double dataRateMbps,
                IEEE80211eAccessCategory accessCategory) {
            this.name = name;
            this.packetSizeBytes = packetSizeBytes;
            this.dataRateMbps = dataRateMbps;
            this.accessCategory = accessCategory;
        }

        /** Payload packets per second of one instance. */
        public double getPayloadPacketsPerSecond() {
            return dataRateMbps * 1000000.0 / (packetSizeBytes * 8.0);
        }

        @Override
        public String toString() {
            return name + " (" + packetSizeBytes + " B, " + dataRateMbps + " Mbit/s, " + accessCategory + ")";
        }
    }

    /**
     * A number of instances of one application profile.
     */
    public static class Application {
        public final int numberOfInstances;
        public final ApplicationProfile profile;

        public Application(int numberOfInstances, ApplicationProfile profile) {
            this.numberOfInstances = numberOfInstances;
            this.profile = profile;
        }

        /** Offered payload data rate of all instances, in Mbit/s. */
        public double getTotalDatarate() {
            return numberOfInstances * profile.dataRateMbps;
        }

        /**
         * Frames sent per second by all instances when each frame carries frameSizeBytes of
         * payload (more than one packet when frames are aggregated) and each frame is sent
         * transmissionsPerFrame times on average (retransmissions included).
         */
        public double getPacketsPerSecond(double frameSizeBytes, double transmissionsPerFrame) {
            if (frameSizeBytes <= 0) {
                return 0;
            }
            double payloadBytesPerSecond = getTotalDatarate() * 1000000.0 / 8.0;
            return payloadBytesPerSecond / frameSizeBytes * transmissionsPerFrame;
        }
    }

    private final List<Application> applications = new ArrayList<Application>();

    public TrafficProfile() {
    }

    public void addApplication(int numberOfInstances, ApplicationProfile profile) {
        applications.add(new Application(numberOfInstances, profile));
    }

    public List<Application> getApplications() {
        return applications;
    }
}
