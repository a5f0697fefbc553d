package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.TrafficProfile.Application;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.visualization.capacity.TrafficProfile;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.mimo.MimoDefinition;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Airtime share = offered data rate / (PHY bit rate x MAC efficiency). The MAC efficiency is the
 * share of airtime that carries payload: 0.65 for single frames, 0.8 with frame aggregation,
 * 0.1 less with RTS/CTS protection. Applications served at the most robust rate use the basic
 * rate of the band (1 Mbps at 2.4 GHz, 6 Mbps otherwise).
 */
public class AirtimeMediumUsageEstimator implements MediumUsageEstimator {

    private static final double BASIC_RATE_TWO_GHZ_MBPS = 1d;
    private static final double BASIC_RATE_OFDM_MBPS = 6d;

    private IEEE80211MacParameters macParameters = new IEEE80211MacParameters();
    private Set<WlanBand> technologies = Collections.emptySet();
    private final Map<PlacementKey, Double> estimates = new LinkedHashMap<>();
    private final List<double[]> pendingApplications = new ArrayList<>();
    private final DebugOutputWriter debugOutputWriter = new DebugOutputWriter();

    @Override
    public IEEE80211MacParameters getMacParameters() {
        return macParameters;
    }

    @Override
    public void configure(IEEE80211MacParameters macParameters, Set<WlanAdapterInfo> deviceAdapters,
            CapacityRequirementSet networkSettings, Set<WlanBand> technologies) {
        if (macParameters != null) {
            this.macParameters = macParameters;
        }
        this.technologies = technologies != null ? technologies : Collections.<WlanBand>emptySet();
    }

    @Override
    public void estimate(IEEE80211MacParameters macParameters, Set<?> deviceClasses,
            CapacityRequirementSet networkSettings, Set<WlanBand> technologies) {
        if (macParameters != null) {
            this.macParameters = macParameters;
        }
        this.technologies = technologies != null ? technologies : Collections.<WlanBand>emptySet();
    }

    /**
     * @return the share of airtime that carries payload
     */
    double macEfficiency() {
        double efficiency = macParameters.isFrameAggregationOn() ? 0.8 : 0.65;
        if (macParameters.b80211RTSCTS) {
            efficiency -= 0.1;
        }
        return efficiency;
    }

    @Override
    public void estimate(ChannelRateSample sample, double instanceCount, Object deviceClassType,
            Collection<?> applications, InformationElementLookup capabilities, MimoDefinition clientMimo,
            Object rateFilter, DebugOutputWriter debugOutput) {
        estimates.clear();
        double demandMbps = 0d;
        if (applications != null) {
            for (Object application : applications) {
                demandMbps += demandMbps(application);
            }
        }
        double usage = airtime(demandMbps, sample.getBitRateMbps());
        estimates.put(new PlacementKey(sample.getApId(), sample.getBitRateMbps()), usage);
        if (debugOutput != null) {
            debugOutput.add(String.format(Locale.ROOT, "%s demand:%.3fMbps instances:%.1f usage:%.4f",
                    sample, demandMbps, instanceCount, usage));
        }
    }

    private double airtime(double offeredMbps, double bitRateMbps) {
        if (offeredMbps <= 0d) {
            return 0d;
        }
        if (!(bitRateMbps > 0d)) {
            return Double.POSITIVE_INFINITY;
        }
        return offeredMbps / (bitRateMbps * macEfficiency());
    }

    /**
     * @return the offered data rate of an application, in Mbps
     */
    static double demandMbps(Object application) {
        if (application instanceof Application) {
            return ((Application) application).getTotalDatarate();
        }
        if (application instanceof TrafficProfile.Application) {
            return ((TrafficProfile.Application) application).getTotalDatarate();
        }
        if (application instanceof Number) {
            return ((Number) application).doubleValue();
        }
        return 0d;
    }

    @Override
    public void forEachEstimate(BiConsumer<PlacementKey, Double> consumer, DebugOutputWriter debugOutput) {
        for (Map.Entry<PlacementKey, Double> entry : estimates.entrySet()) {
            consumer.accept(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public DebugOutputWriter getDebugOutputWriter() {
        return debugOutputWriter;
    }

    @Override
    public void addApplications(WlanBand technology, FrequencyBand band, List<Application> applications,
            InformationElementLookup capabilities, DebugOutputWriter debugOutput) {
        double basicRate = FrequencyBand.TWO.equals(band) ? BASIC_RATE_TWO_GHZ_MBPS : BASIC_RATE_OFDM_MBPS;
        if (applications == null) {
            return;
        }
        for (Application application : applications) {
            pendingApplications.add(new double[] { demandMbps(application), basicRate });
        }
    }

    @Override
    public void estimateUsage(List<Double> samples, DebugOutputWriter debugOutput) {
        for (double[] application : pendingApplications) {
            double usage = airtime(application[0], application[1]);
            samples.add(usage);
            if (debugOutput != null) {
                debugOutput.add(String.format(Locale.ROOT, "application demand:%.3fMbps basic rate:%.1fMbps usage:%.4f",
                        application[0], application[1], usage));
            }
        }
        pendingApplications.clear();
    }

    public Set<WlanBand> getTechnologies() {
        return technologies;
    }
}
