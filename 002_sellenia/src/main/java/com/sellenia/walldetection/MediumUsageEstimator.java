package com.sellenia.walldetection;

import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.TrafficProfile.Application;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.mimo.MimoDefinition;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;

/**
 * Estimates the share of airtime the traffic of clients needs on a radio (role
 * "MediumUsageEstimator" of the planning system).
 */
public interface MediumUsageEstimator {

    IEEE80211MacParameters getMacParameters();

    /**
     * Sets up the estimator for the device adapters and network settings of an area.
     */
    void configure(IEEE80211MacParameters macParameters, Set<WlanAdapterInfo> deviceAdapters,
            CapacityRequirementSet networkSettings, Set<WlanBand> technologies);

    /**
     * Sets up the estimator for the device classes of an area.
     */
    void estimate(IEEE80211MacParameters macParameters, Set<?> deviceClasses, CapacityRequirementSet networkSettings,
            Set<WlanBand> technologies);

    /**
     * Estimates the airtime share one client of a class of instanceCount clients running the
     * applications needs at the rate of the sample (callers scale it by the clients they count);
     * read the result with {@link #forEachEstimate}.
     */
    void estimate(ChannelRateSample sample, double instanceCount, Object deviceClassType, Collection<?> applications,
            InformationElementLookup capabilities, MimoDefinition clientMimo, Object rateFilter,
            DebugOutputWriter debugOutput);

    /**
     * Hands each estimate of the last {@link #estimate} call to the consumer.
     */
    void forEachEstimate(BiConsumer<PlacementKey, Double> consumer, DebugOutputWriter debugOutput);

    DebugOutputWriter getDebugOutputWriter();

    /**
     * Adds the applications that must be served by one radio of the technology and band at its
     * most robust rate.
     */
    void addApplications(WlanBand technology, FrequencyBand band, List<Application> applications,
            InformationElementLookup capabilities, DebugOutputWriter debugOutput);

    /**
     * Adds the airtime share of each added application to the samples and forgets the
     * applications.
     */
    void estimateUsage(List<Double> samples, DebugOutputWriter debugOutput);
}
