/*
 * Evaluates one capacity requirement item for one frequency band and planning area, and adds the
 * results into counters shared with the caller. perform first picks the adapter's best WLAN band,
 * derives an RSSI threshold from the client sensitivity and the owning planner's traffic factor,
 * and optionally writes debug output. It then samples data rates at that threshold. For each
 * sample, the planner's shared medium usage estimator runs, and its estimates are scaled and
 * averaged into a capacity figure. The device, instance and capacity counters are passed in by the
 * creator, so several performers can add into the same totals.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.planning.api.requirements.impl.TwoLevelSignalPlanningRequirement;
import com.sellenia.util.Counter;
import com.sellenia.util.DoubleCounter;
import com.sellenia.util.text.PrintStreamPool;
import com.sellenia.util.text.TextUtil;
import com.sellenia.util.text.imp.PrintStreamDebugStreamProvider;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.capacity.CapacityRequirementDivider;
import com.sellenia.visualization.capacity.CapacityRequirementItem;
import com.sellenia.visualization.rf.DeviceRssiValue;
import com.sellenia.visualization.rf.DeviceRssiValueUtil;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.visualization.capacity.IEEE80211eAccessCategory;

import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

class CapacityRequirementPerformer implements CapacityRequirementDivider.AreaOfInterestDeviceClassApplicationsOper {

    final FrequencyBand band;
    final Optional twoLevelRequirement;
    final Optional debugPoolOptional;
    final long areaOfInterestId;
    final PlanningAreaComposite planningArea;
    final Counter deviceCounter;
    final DoubleCounter instanceCounter;
    final DeviceRadioSettings radioSettings;
    final double scale;
    final DoubleCounter capacityCounter;

    /**
     * Planner that supplies band selection, channel number, traffic factor, maxDistance, device
     * classes and the medium usage estimator that every sample reuses.
     */
    final CapacityPlanner owner;

    CapacityRequirementPerformer(CapacityPlanner owner,
                                 FrequencyBand band,
                                 Optional twoLevelRequirement,
                                 Optional debugPoolOptional,
                                 long areaOfInterestId, 
                                 PlanningAreaComposite planningArea, 
                                 Counter deviceCounter,
                                 DoubleCounter instanceCounter,
                                 DeviceRadioSettings radioSettings,
                                 double scale,
                                 DoubleCounter capacityCounter) {
        this.owner = owner;
        this.band = band;
        this.twoLevelRequirement = twoLevelRequirement;
        this.debugPoolOptional = debugPoolOptional;
        this.areaOfInterestId = areaOfInterestId;
        this.planningArea = planningArea;
        this.deviceCounter = deviceCounter;
        this.instanceCounter = instanceCounter;
        this.radioSettings = radioSettings;
        this.scale = scale;
        this.capacityCounter = capacityCounter;
    }

    @Override
    public void perform(
            CapacityRequirementItem item,
            double areaCoverage,
            Map<IEEE80211eAccessCategory, Double> weights) {
        WlanAdapterInfo adapterInfo = item.getType().getAdapter();
        // Items whose adapter has no usable WLAN band for this band are skipped before any counter
        // is touched.
        Optional<WlanBand> resultOrNull = owner.findBestWlanBand(adapterInfo, band);
        if (!resultOrNull.isPresent()) {
            return;
        }
        double clientSensitivity = adapterInfo.getMinSensitivity(
                resultOrNull.get(), owner.getChannelNumber(band), true);
        // With a two-level requirement, the threshold is computed from the larger of sensitivity
        // and traffic factor, e.g. sensitivity -82 and traffic factor -75 pass -75; without one,
        // the traffic factor is used directly.
        double rawRssi = twoLevelRequirement.isPresent() ?
                CapacityPlanner.computeSignalThreshold((TwoLevelSignalPlanningRequirement) twoLevelRequirement.get(),
                        Math.max(clientSensitivity, owner.trafficFactor),
                        adapterInfo,
                        band) :
                owner.trafficFactor;
        double unboundedRssiValue = rawRssi;
        // The threshold is lowered by the planner's maxDistance before it is turned into a
        // normalized DeviceRssiValue for this adapter and band.
        double rssiValue = unboundedRssiValue - owner.maxDistance;
        DeviceRssiValue outgoingRssiLevel =
                DeviceRssiValueUtil.createFromNormalized(rssiValue, adapterInfo, band);
        DebugOutputWriter debugOutputWriter = owner.mediumUsageEstimator.getDebugOutputWriter();
        // Debug output goes only when a print-stream pool was given; the file name joins the usage
        // profile name and adapter name with "-", under a stream named "planning-area-" plus the
        // area id.
        debugPoolOptional.ifPresent((Consumer<PrintStreamPool>) debugPool -> {
            String fileName = TextUtil.makeValidFilename(
                    item.getUserDefinedUsageProfile().getName() +
                            "-" +
                            adapterInfo.getName());
            PrintStreamDebugStreamProvider provider =
                    new PrintStreamDebugStreamProvider(debugPool,
                            "planning-area-" +
                                    planningArea.getPlanningAreaId());
            debugOutputWriter.write(provider, fileName);
        });

        // Counted once per item that passed the band check; instances are counted by the item's
        // instance count.
        deviceCounter.update(1);
        instanceCounter.update(item.getInstanceCount());
        RssiSource rssiSource = new DataRateSampler(radioSettings, adapterInfo,
                owner.deviceClasses.getAdapterPropagation(adapterInfo), planningArea);
        // Each sample yielded at or relative to outgoingRssiLevel is evaluated independently with
        // its own accumulator.
        rssiSource.forEachRssi((input, value) -> {
            ChannelRateSample rssiSample = input;
            double rate = value;
            final DeviceRadioSettingsForPlacement settings =
                    radioSettings.getForPlacement().get();
            final InformationElementLookup ieLookup = settings.getInformationElementLookup();
            // Rate weighted by area coverage and the performer's scale, e.g. rate 100, coverage
            // 0.25, scale 2 gives 50; every estimate for this sample is multiplied by it.
            double scaledRate = rate * areaCoverage * scale;
            SampleAccumulator accumulator = new SampleAccumulator(rssiSample.getValue());
            BiConsumer<PlacementKey, Double> accumulatorFunction = accumulator.getAccumulator();
            // The estimator is shared through the owner, so estimate must run before
            // forEachEstimate for the same sample, or stale estimates from a previous sample would
            // be read.
            owner.mediumUsageEstimator.estimate(rssiSample, item.getInstanceCount(),
                    item.getCapacityRequirementItemType(), item.getApplications(),
                    ieLookup, adapterInfo.getDataRateSettings().getMimoDefinition(), 
                    adapterInfo.getDataRateSettings().getRateFilter(), debugOutputWriter);
            owner.mediumUsageEstimator.forEachEstimate(new ScaledCapacityConsumer(this, accumulatorFunction, scaledRate), debugOutputWriter);
            // finish must come before getResult so the average reflects all scaled estimates fed
            // in above.
            accumulator.finish();
            double capacity = accumulator.getResult().getStatistics().getAverage();
            // Non-finite averages, such as NaN or infinity, are left out so they cannot poison the
            // shared capacity counter.
            if (Double.isFinite(capacity)) {
                capacityCounter.update(capacity);
            }
        }, outgoingRssiLevel);
    }
}
