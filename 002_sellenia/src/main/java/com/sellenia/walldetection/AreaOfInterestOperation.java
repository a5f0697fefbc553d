/*
 * Handles one device class in the area of interest. It offers each configured AP radio to the AP
 * selector as a candidate whose antenna gain is reduced by the area's attenuation. The capacity
 * collector and evaluator then turn that selection into capacity samples. Each sample's capacity,
 * weighted by the matching station count, is added to a per-band counter and to a total counter.
 * The selector, collector and counters come from the constructor and are shared by every call, so
 * the counters grow across device classes. The selector is reset to the given start state at the
 * start of each call and again after evaluation.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.util.DoubleCounter;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.CapacityRequirementItem;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

class AreaOfInterestOperation implements CapacityRequirementDivider.AreaOfInterestDeviceClassApplicationsOper {
    final InterferenceTable interferenceTable;
    final ApSelector apSelector;
    final SelectionState selectionState;
    /**
     * Raw map from radio index to RadioSettingsEntry; the loop casts its entries, and the sample
     * callback looks entries up by AP id.
     */
    final Map radioSettingsByIndex;
    final long mapId;
    final double planningScale;
    final AttenuationSource interferenceModel;
    final int planningAreaId;
    final CapacityCollector capacityCollector;
    /**
     * Raw map from FrequencyBand to DoubleCounter; it needs a counter for every known band, since
     * the callback updates the counter it looks up without a null check.
     */
    final Map bandCounters;
    final DoubleCounter totalCounter;
    final FrequencyBandCapacityEstimator estimator;

    AreaOfInterestOperation(FrequencyBandCapacityEstimator estimator, InterferenceTable iTab, ApSelector apS, SelectionState ss, Map rbi, long mid, double pScale,
            AttenuationSource iM, int paId, CapacityCollector cc, Map bandC, DoubleCounter dc) {
        this.estimator = estimator;
        interferenceTable = iTab;
        apSelector = apS;
        selectionState = ss;
        radioSettingsByIndex = rbi;
        mapId = mid;
        planningScale = pScale;
        interferenceModel = iM;
        planningAreaId = paId;
        capacityCollector = cc;
        bandCounters = bandC;
        totalCounter = dc;
    }

    public void perform(CapacityRequirementItem deviceApplications, double numMatchingStations, Map<IEEE80211eAccessCategory, Double> downlinkLoadsPerAC) {
        WlanAdapterInfo adapterData = deviceApplications.getType().getAdapter();
        AntennaPropagation adapterPropagation = estimator.propagationProvider.getAdapterPropagation(adapterData);

        SignalMarginCalculator signalMarginCalculator = new SignalMarginCalculator(this);

        // Starting selection for this adapter and then restoring the shared start state keeps
        // candidates added for an earlier device class out of this one; deviceState is captured
        // only after that reset.
        apSelector.startSelection(adapterData, estimator.technologySelector, SelectionOptions.defaults(), Optional.empty());
        apSelector.restoreState(selectionState);
        SelectionState deviceState = apSelector.createState();
        for (Map.Entry<Integer, RadioSettingsEntry> entry : ((Set<Map.Entry>) radioSettingsByIndex.entrySet())) {

            DeviceRadioSettings settings = entry.getValue().settings;
            // Optional.get throws NoSuchElementException when a radio setting has no placement
            // data, so every entry must carry it.
            DeviceRadioSettingsForPlacement piece = settings.getForPlacement().get();
            double gain = adapterPropagation.getAntennaGain(mapId, piece.getAntennaProperties(), piece.getTransmitPower_dBm(), settings.getBandChannel().get(), planningScale);
            // The attenuation depends only on map, area and scale, so every candidate loses the
            // same amount. A NaN value counts as no attenuation; otherwise a gain of -40 with
            // attenuation 6 becomes -46.
            double attenuation = interferenceModel.getAttenuation(mapId, planningAreaId, planningScale).getValue();
            if (!Double.isNaN(attenuation)) {
                gain = gain - attenuation;
            }

            // The candidate id is built from the map key, which is the radio index.
            apSelector.addCandidate(new ApId((int) entry.getKey()), gain, settings.getBandChannel().get(), piece.getInformationElementLookup(), deviceState);
        }
        // The collector gets a margin function bound to this operation, so margins use this
        // operation's interference table.
        capacityCollector.collect(estimator.technologySelector, signalMarginCalculator);

        CapacitySamples totalCapacity = CapacityEvaluator.evaluate(deviceState, capacityCollector, Collections.emptyList(), Optional.empty(), null, Optional.empty(),
                Optional.empty(), SelectionOptions.defaults(), apSelector.createState(), adapterData);

        // Resetting again leaves the selector in the start state for the next device class.
        apSelector.restoreState(selectionState);
        Map capturedRadioSettingsByIndex = radioSettingsByIndex;
        Map capturedBandCounters = bandCounters;
        DoubleCounter capturedTotalCounter = totalCounter;
        totalCapacity.forEachSample((sample, capacity) -> {
            // Weighting by station count: 12 matching stations at a sample capacity of 0.5 add 6
            // to both the band counter and the total.
            double h = numMatchingStations * capacity;
            RadioSettingsEntry candidateEntry = (RadioSettingsEntry) capturedRadioSettingsByIndex.get(sample.getApId());
            FrequencyBand band = candidateEntry.settings.getBand();
            // Samples on an unknown band add to neither counter, so the total stays the sum of the
            // known-band counters.
            if (band.isKnown()) {
                DoubleCounter bandCounter = (DoubleCounter) capturedBandCounters.get(band);
                bandCounter.update(h);

                capturedTotalCounter.update(h);
            }
        });
    }
}
