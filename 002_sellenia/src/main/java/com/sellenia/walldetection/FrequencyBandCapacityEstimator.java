/*
 * Estimates what share of a planning area's capacity falls on the 2.4 GHz band. computeCapacity
 * indexes the operating mode's two radio settings as 0 and 1 and runs the medium usage estimate
 * for the divider's device classes. It then hands the divider an AreaOfInterestOperation, which
 * adds station-weighted capacity to per-band counters and to a total. The result is the TWO
 * counter divided by the total. apply must run first, since it sets the operating mode,
 * requirement set and propagation provider that computeCapacity reads.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.facade.PlanningSystemFactory;
import com.sellenia.util.DoubleCounter;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.IEEE80211MacParameters;
import com.sellenia.wifi.FrequencyBand;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;

public class FrequencyBandCapacityEstimator implements CapacityModel {

    private static final Logger log = Logger.getLogger("com.sellenia.planning.hotspot.loc.capacity");

    private final MediumUsageEstimator mediumUsageEstimator = (MediumUsageEstimator) PlanningSystemFactory.getObjectFactoryService()
            .createObject("MediumUsageEstimator");

    /**
     * Package-private so AreaOfInterestOperation uses this same technology selector;
     * propagationProvider below is shared the same way.
     */
    final WlanTechnologySelector technologySelector = (WlanTechnologySelector) PlanningSystemFactory.getObjectFactoryService().createObject("ApplicapleWlanTechnologySelector");
    private PlanningOperatingModeInfo operatingMode;
    private CapacityRequirementSet requirementSet;
    PropagationProvider propagationProvider;

    public FrequencyBandCapacityEstimator() {
    }

    @Override
    public void apply(PlanningOperatingModeInfo mode, CapacityRequirementSet requirementSet, PropagationProvider propagation) {
        this.propagationProvider = propagation;

        this.operatingMode = mode;
        this.requirementSet = requirementSet;
    }

    @Override
    public double computeCapacity(PlanningAreaComposite planningComposite, CapacityRequirementDivider divider, IEEE80211MacParameters mac) {
        int planningAreaId = planningComposite.getPlanningAreaId();
        long mapId = planningComposite.getMapId();

        Map<Integer, RadioSettingsEntry> radioSettingsByIndex = new HashMap<>();
        int idx = 0;
        // Index 0 holds band2DeviceRadio and index 1 band5DeviceRadio; these indexes become the AP
        // ids of the candidates.
        for (DeviceRadioSettings settings : Arrays.asList(operatingMode.band2DeviceRadio, operatingMode.band5DeviceRadio)) {
            RadioSettingsEntry entry = new RadioSettingsEntry(settings, idx);
            radioSettingsByIndex.put(Integer.valueOf(idx), entry);
            idx++;
        }

        // estimate the medium usage of the device classes in the area of interest
        Set areaOfInterestDeviceClasses = divider.getAdapters();

        mediumUsageEstimator.estimate(mac, areaOfInterestDeviceClasses, requirementSet, technologySelector.selectTechnologies());
        ApSelector apSelector = ((ApSelector) PlanningSystemFactory.getObjectFactoryService().createObject("PredictedMultiRadioAPSelector"));
        InterferenceTable interferenceTable = new InterferenceTable();
        AttenuationSource interferenceModel = propagationProvider.getSettings();
        // A fixed scale passed to the operation for its gain and attenuation lookups.
        double planningScale = 10.0;

        // get the basic capacity for each band
        Map<FrequencyBand, DoubleCounter> bandCapacities = new HashMap<>();
        // Every known band gets a counter up front, because the operation updates the counter for
        // a sample's band without a null check.
        FrequencyBand.KNOWN_VALUES.forEach(band -> bandCapacities.put(band, new DoubleCounter()));

        DoubleCounter capacitySum = new DoubleCounter();

        // The state captured here is what the operation resets the selector to, and restoring it
        // afterwards leaves the selector as it was before the device classes ran.
        SelectionState startState = apSelector.createState();

        CapacityCollector capacityCollector = new CapacityCollector();
        divider.forEachDeviceClassInAreaOfInterest(new AreaOfInterestOperation(this, interferenceTable, apSelector, startState, radioSettingsByIndex, mapId, planningScale,
                interferenceModel, planningAreaId, capacityCollector, bandCapacities, capacitySum));

        apSelector.restoreState(startState);

        // Example: a TWO counter of 30 and a total of 120 give 0.25.
        return bandCapacities.get(FrequencyBand.TWO).getValue() / capacitySum.getValue();
    }
}
