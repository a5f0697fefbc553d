package com.sellenia.coverage;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sellenia.factory.ObjectFactoryService;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.capacity.FrequencyBand;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;
import com.sellenia.visualization.capacity.MediumUsageEstimator;
import com.sellenia.visualization.capacity.TrafficProfile;
import com.sellenia.visualization.capacity.TrafficProfile.ApplicationProfile;
import com.sellenia.visualization.factory.VisualizationManagerFactory;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The capacity rules behind the medium usage, max throughput and number-of-applications
 * visualizations, with the parts joined as the program joins them: SignalQualityEstimator takes its
 * MediumUsageEstimator from VisualizationManagerFactory's service, which builds it from the
 * registered "TransmissionTimeEstimator" (airtime) and "IEEE80211ErrorModel" (retransmissions).
 */
class CapacityRulesTest {

    private static final ObjectFactoryService FACTORIES = VisualizationManagerFactory.getObjectFactoryService();
    private static final DataRateSettings NO_SETUPS = new DataRateSettings(new DataRateSetup[0], "test");
    /** One 20 MHz stream, long guard interval, mixed-format preamble. */
    private static final HighThroughputProperties HT = new HighThroughputProperties(false, false, false, 0, false, 7, 1);

    private final SignalQualityEstimator program = new SignalQualityEstimator(FACTORIES, null);

    /** Medium usage grows in proportion with the offered traffic and falls as the link rate rises. */
    @Test
    void mediumUsageGrowsWithTrafficAndFallsWithLinkRate() {
        double[][] lowHigh = { { 1, 11 }, { 6, 54 }, { 6, 54 }, { 6.5, 65 } };
        WLAN_BAND[] bands = { WLAN_BAND.B, WLAN_BAND.A, WLAN_BAND.G, WLAN_BAND.N };
        for (int b = 0; b < bands.length; b++) {
            // the program's default traffic: one 1 Mbit/s application of 1500-byte packets
            double slow = usage(bands[b], program.getTrafficProfile(), new IEEE80211MacParameters(), lowHigh[b][0], 1);
            double fast = usage(bands[b], program.getTrafficProfile(), new IEEE80211MacParameters(), lowHigh[b][1], 1);
            assertTrue(fast > 0 && fast < slow / 3, bands[b] + ": " + slow + " -> " + fast);
            assertEquals(4 * fast, usage(bands[b], apps(4, 1500, 1.0), new IEEE80211MacParameters(), lowHigh[b][1], 1), 1e-9,
                    bands[b] + " four times the instances");
            // the uniform share a map slot passes scales the traffic
            assertEquals(0.25 * fast, usage(bands[b], program.getTrafficProfile(), new IEEE80211MacParameters(), lowHigh[b][1], 0.25),
                    1e-9, bands[b] + " quarter share");
        }
        // 1 Mbit/s of 1500-byte packets: ~2.2 ms per packet at 6 Mbit/s (~19 % of the air),
        // ~0.38 ms at 54 Mbit/s (~3 %)
        double slowA = usage(WLAN_BAND.A, program.getTrafficProfile(), new IEEE80211MacParameters(), 6, 1);
        double fastA = usage(WLAN_BAND.A, program.getTrafficProfile(), new IEEE80211MacParameters(), 54, 1);
        assertTrue(slowA > 0.15 && slowA < 0.22, "802.11a 6 Mbit/s " + slowA);
        assertTrue(fastA > 0.025 && fastA < 0.04, "802.11a 54 Mbit/s " + fastA);
        // RTS/CTS and 802.11b protection of g (DSSS preambles) cost air time
        IEEE80211MacParameters rtsCts = new IEEE80211MacParameters();
        rtsCts.b80211RTSCTS = true;
        IEEE80211MacParameters mixed = new IEEE80211MacParameters();
        mixed.b80211GMixedMode = true;
        double g = usage(WLAN_BAND.G, program.getTrafficProfile(), new IEEE80211MacParameters(), 54, 1);
        assertTrue(usage(WLAN_BAND.G, program.getTrafficProfile(), rtsCts, 54, 1) > g);
        assertTrue(usage(WLAN_BAND.G, program.getTrafficProfile(), mixed, 54, 1) > g * 1.3);
        // 802.11e: the shorter a category's wait (AIFSN) and contention window, the less air it takes
        IEEE80211MacParameters qos = new IEEE80211MacParameters();
        qos.b80211E_QoSEnabled = true;
        double previous = 0;
        for (IEEE80211eAccessCategory category : new IEEE80211eAccessCategory[] { IEEE80211eAccessCategory.IEEE_802_11_E_VO,
                IEEE80211eAccessCategory.IEEE_802_11_E_VI, IEEE80211eAccessCategory.IEEE_802_11_E_BE,
                IEEE80211eAccessCategory.IEEE_802_11_E_BK }) {
            double categoryUsage = usage(WLAN_BAND.A, apps(1, 200, 0.1, category), qos, 54, 1);
            assertTrue(categoryUsage > previous, category + " " + categoryUsage);
            previous = categoryUsage;
        }
    }

    /** The capacity (user rate with the whole medium) rises with the link rate but saturates below it. */
    @Test
    void capacitySaturatesBelowTheLinkRate() {
        double[] rates = { 6, 9, 12, 18, 24, 36, 48, 54 };
        double previous = 0;
        double previousEfficiency = 1;
        for (double rate : rates) {
            double capacity = capacity(WLAN_BAND.G, program.getTrafficProfile(), new IEEE80211MacParameters(), rate);
            assertTrue(capacity > previous, rate + " Mbit/s: " + capacity);
            assertTrue(capacity / rate < previousEfficiency, rate + " Mbit/s: efficiency " + capacity / rate);
            // a property of the link, not of the demand
            assertEquals(capacity, capacity(WLAN_BAND.G, apps(5, 1500, 2.0), new IEEE80211MacParameters(), rate), 1e-9);
            previous = capacity;
            previousEfficiency = capacity / rate;
        }
        // the well-known ceilings: ~6 Mbit/s on 11 Mbit/s 802.11b, ~30 Mbit/s on 54 Mbit/s 802.11g
        double b = capacity(WLAN_BAND.B, program.getTrafficProfile(), new IEEE80211MacParameters(), 11);
        assertTrue(b > 5 && b < 7.5, "802.11b " + b);
        assertTrue(previous > 25 && previous < 36, "802.11g " + previous);
        // smaller packets carry the same overhead per packet: less capacity
        assertTrue(capacity(WLAN_BAND.G, apps(1, 200, 1.0), new IEEE80211MacParameters(), 54) < previous / 3);

        // 802.11n: aggregating a busy application's packets (A-MPDU) lifts the ceiling
        IEEE80211MacParameters noAggregation = new IEEE80211MacParameters();
        noAggregation.ieee80211N_FrameAggregation_AMPDU_sizeBytes = 0;
        double single = capacity(WLAN_BAND.N, apps(1, 1500, 20.0), noAggregation, 65);
        double aggregated = capacity(WLAN_BAND.N, apps(1, 1500, 20.0), new IEEE80211MacParameters(), 65);
        assertTrue(single < 0.5 * 65 && aggregated > 1.5 * single && aggregated < 65, single + " -> " + aggregated);
        // two spatial streams carry the payload in half the time
        HighThroughputProperties twoStreams = new HighThroughputProperties(false, false, false, 0, false, 15, 2);
        assertTrue(capacity(WLAN_BAND.N, apps(1, 1500, 20.0), new IEEE80211MacParameters(), 65, twoStreams) > 1.5 * aggregated);
        // a bonded 40 MHz channel does the same whether its extension channel lies above (1) or below (-1)
        HighThroughputProperties above = new HighThroughputProperties(false, false, false, 1, true, 7, 1);
        HighThroughputProperties below = new HighThroughputProperties(false, false, false, -1, true, 7, 1);
        double bonded = capacity(WLAN_BAND.N, apps(1, 1500, 20.0), new IEEE80211MacParameters(), 65, above);
        assertTrue(bonded > 1.3 * aggregated, aggregated + " -> " + bonded);
        assertEquals(bonded, capacity(WLAN_BAND.N, apps(1, 1500, 20.0), new IEEE80211MacParameters(), 65, below), 1e-9);
    }

    /** Retransmissions (the error model) follow the bit error rate, the packet size and the retry limits. */
    @Test
    void retransmissionsFollowTheBitErrorRate() {
        ModulationCoding errors = (ModulationCoding) FACTORIES.createObject("IEEE80211ErrorModel");
        errors.setRate(null, 30);
        assertEquals(1.0, errors.getRate(1500), 1e-12, "no bit errors, one transmission");
        errors.setMargin(1e-5);
        double small = errors.getRate(100);
        double large = errors.getRate(1500);
        // packet error rate 1 - (1 - 1e-5)^12000 = 0.113: ~1/(1 - 0.113) transmissions
        assertEquals(1.127, large, 0.005);
        assertTrue(small > 1 && small < 1.01, "100 bytes " + small);
        errors.setMargin(1e-4);
        assertTrue(errors.getRate(1500) > large + 0.5);
        // every transmission lost: frames under 3000 bits get 7 retries, longer ones 4 (802.11 short/long retry limits)
        errors.setMargin(1.0);
        assertEquals(8.0, errors.getRate(100), 1e-9);
        assertEquals(5.0, errors.getRate(1500), 1e-9);
        // a new rate starts without the previous margin
        errors.setRate(null, 30);
        assertEquals(1.0, errors.getRate(1500), 1e-12);

        // the estimator applies a user-given bit error rate: the retransmissions take more of the air
        IEEE80211MacParameters lossy = new IEEE80211MacParameters();
        lossy.userDefinedBer = 1e-5;
        double clean = usage(WLAN_BAND.G, program.getTrafficProfile(), new IEEE80211MacParameters(), 54, 1);
        double cleanCapacity = estimator().getDebug().optimumBitrateMbps;
        double noisy = usage(WLAN_BAND.G, program.getTrafficProfile(), lossy, 54, 1);
        MediumUsageEstimator.MUEDebugOutput debug = estimator().getDebug();
        assertEquals(1.127, debug.errorModelAverageNumberOfTransmissionsPerPayloadPacket.getAverage(), 0.005);
        assertEquals(clean * 1.127, noisy, clean * 0.005);
        assertEquals(cleanCapacity / 1.127, debug.optimumBitrateMbps, cleanCapacity * 0.005);
    }

    /**
     * How the medium usage visualizations join the per-slot estimates (as SignalQualityEstimator
     * records them into AbstractMediumUsageVisualization's model): an access point's load is the sum of the
     * shares of the slots it serves, its co-channel neighbours' traffic adds to it, and the number of
     * applications that fit is the available share over that sum.
     */
    @Test
    void accessPointLoadAddsUpItsSlotsAndNeighbours() {
        double[] expected = { 0.3 + 0.15, 0.3, 0.15 };
        String[] roles = { "uniformApplMediumUsage", "uniformApplMediumUsage_APLoad", "uniformApplMediumUsage_APInterference" };
        for (int r = 0; r < roles.length; r++) {
            MediumUsageCalculator model = new InterferenceModel((AbstractMediumUsageVisualization) FACTORIES.createObject(roles[r]), 4, 2);
            // slots 0 and 1 associate with access point 0, slot 2 with access point 1, whose
            // traffic reaches access point 0 at half weight
            record(model, 0, 0, 0.1);
            record(model, 1, 0, 0.2);
            record(model, 2, 1, 0.3);
            model.recordNeighbour(2, 1, 0, 0.3, 0.5);
            // a slot of another floor only interferes
            model.setRecording(true);
            record(model, 3, 1, 0.4);

            assertEquals(Integer.valueOf(0), model.lookupClient(1));
            assertEquals(Integer.valueOf(1), model.lookupClient(2));
            assertEquals(null, model.lookupClient(3));
            assertEquals(2, model.clientCountFor(0));
            assertEquals(expected[r], model.interferenceFor(model.lookupClient(0)), 1e-12, roles[r]);
            if (r < 2) {
                Map<?, ?> applications = model.solveNumberOfClients(0.75);
                assertEquals(0.75 / 0.45, ((Double) applications.get(0)).doubleValue(), 1e-12, roles[r]);
                assertEquals(0.75 / 0.3, ((Double) applications.get(1)).doubleValue(), 1e-12, roles[r]);
            }
        }
    }

    private static void record(MediumUsageCalculator model, int slot, int accessPoint, double usage) {
        model.reset();
        model.recordSample(slot, accessPoint, usage);
    }

    // ---- the estimator as SignalQualityEstimator uses it ----

    private MediumUsageEstimator estimator() {
        return program.mediumUsageEstimator;
    }

    private double usage(WLAN_BAND band, TrafficProfile traffic, IEEE80211MacParameters mac, double rateMbps, double share) {
        FrequencyBand frequency = band == WLAN_BAND.A ? FrequencyBand.FIVE : FrequencyBand.TWO;
        return usage(band, frequency, traffic, mac, rateMbps, share, HT);
    }

    private double usage(WLAN_BAND band, FrequencyBand frequency, TrafficProfile traffic, IEEE80211MacParameters mac,
            double rateMbps, double share, HighThroughputProperties ht) {
        estimator().configure(NO_SETUPS, band, frequency, traffic, ht, mac);
        // SignalQualityEstimator passes the associated source's SNR and MAC rate
        return estimator().estimateMediumUsage(30, rateMbps, share);
    }

    private double capacity(WLAN_BAND band, TrafficProfile traffic, IEEE80211MacParameters mac, double rateMbps) {
        usage(band, traffic, mac, rateMbps, 1);
        return estimator().getDebug().optimumBitrateMbps;
    }

    private double capacity(WLAN_BAND band, TrafficProfile traffic, IEEE80211MacParameters mac, double rateMbps,
            HighThroughputProperties ht) {
        usage(band, FrequencyBand.TWO, traffic, mac, rateMbps, 1, ht);
        return estimator().getDebug().optimumBitrateMbps;
    }

    private static TrafficProfile apps(int instances, int packetBytes, double mbps) {
        return apps(instances, packetBytes, mbps, IEEE80211eAccessCategory.IEEE_802_11_E_BE);
    }

    private static TrafficProfile apps(int instances, int packetBytes, double mbps, IEEE80211eAccessCategory category) {
        TrafficProfile traffic = new TrafficProfile();
        traffic.addApplication(instances, new ApplicationProfile("app", packetBytes, mbps, category));
        return traffic;
    }
}
