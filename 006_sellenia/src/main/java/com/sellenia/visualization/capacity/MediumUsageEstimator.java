package com.sellenia.visualization.capacity;

import com.sellenia.math.series.Average;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;

/**
 * Estimates the share of air time (medium usage) a traffic profile needs on one link.
 */
public interface MediumUsageEstimator {

    /**
     * Details of the latest estimate.
     */
    public static class MUEDebugOutput {
        public double snr;
        public double macBitrateMbps;
        public IEEE80211ModulationAndCodingScheme mcs;
        /** Weighted by application instances. */
        public final Average errorModelAverageNumberOfTransmissionsPerPayloadPacket = new Average();
        /** Share of air time spent on overhead. */
        public double overhead;
        /** Share of air time spent on payload. */
        public double payload;
        public double userBitrateMbps;
        /** The user bit rate the link could carry with the whole medium. */
        public double optimumBitrateMbps;
    }

    void configure(DataRateSettings dataRateSettings, WLAN_BAND wlanBand, FrequencyBand frequencyBand,
            TrafficProfile trafficProfile, HighThroughputProperties highThroughputProperties,
            IEEE80211MacParameters macParameters);

    /**
     * The medium usage (0..1 and beyond when overloaded) of the configured traffic on a link with
     * the given signal-to-noise ratio and MAC bit rate; maxDataRate scales the traffic.
     */
    double estimateMediumUsage(double snr, double macBitrateMbps, double maxDataRate);

    MUEDebugOutput getDebug();
}
