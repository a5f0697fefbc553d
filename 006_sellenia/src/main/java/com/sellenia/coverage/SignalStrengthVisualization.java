/*
 * Coverage visualization that writes one signal strength value per map slot. With no channel
 * selected (channel below zero), calculateAreas asks the network quantity calculator for each
 * slot's strength, using the nth-strongest roaming logic. Once a channel is selected, it instead
 * weights every measured access point by its distance in channels through channelWeights, and
 * stores the top weighted power in dBm. switchValueUpdated keeps nthStrongest and channel in step
 * with the roaming logic and invalidates the results. Slots whose value fails the finiteness check
 * are left unset.
 */
package com.sellenia.coverage;

import com.sellenia.routing.SurveyContext;
import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.math.series.Average;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.positioning.model.topology.discrete.Slot;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.util.collections.TopScores;
import com.sellenia.visualization.VisualizationContentChangedListener;
import com.sellenia.visualization.WLAN_BAND;

import java.util.Map;

public class SignalStrengthVisualization extends AbstractRangeListenerModule {

    protected SmoothedCoverageSettings settings;
    /**
     * Declared as ModuleFactory, but switchValueUpdated casts it to NthStrongestRoamingLogic, so
     * swapping in another type breaks those casts.
     */
    protected ModuleFactory roamingLogic = new NthStrongestRoamingLogic();

    /**
     * -1 means no channel is selected; any negative value takes the calculator path in
     * calculateAreas.
     */
    protected int channel = -1;
    /**
     * Mirrors the rank last pushed to roamingLogic; the rank is only pushed from
     * switchValueUpdated.
     */
    protected int nthStrongest = 1;

    // Weight of a signal by its distance in channels from the selected channel
    protected double[] channelWeights = new double[] { 1.0, 0.7272, 0.2714,
            0.0375, 0.0054, 0.0008, 0.0002, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0,
            0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, };

    /**
     * Shared by all calls on this instance; computeSignalStrength resets it before each slot and
     * reads only the entry at index 0.
     */
    TopScores topScores = new TopScores(3);

    public SignalStrengthVisualization(SmoothedCoverageSettings settings) {
        // Uses the name "SignalStrength" for the plain constructor.
        this("SignalStrength", settings);
    }

    public SignalStrengthVisualization(String name,
            SmoothedCoverageSettings settings) {
        super(name, settings);
        this.settings = settings;
    }

    @Override
    protected CalculationSettings createParameters() {
        CalculationSettings parameters = super.createParameters();
        // These parameters carry the noise slot model and data rate settings in addition to what
        // the superclass sets.
        parameters.setSecondaryModel(noiseSlotModel);
        parameters.setDataRateSettings(dataRateSettings);
        return parameters;
    }

    @Override
    protected void calculateAreas(long mapIndex, CoverageValues values) {
        progressTracker.taskStarted(progressLock,
                "Calculating signal strength values", 100);
        // Reset at the start of every map pass so that no state carries over from the previous
        // map.
        networkQuantityCalculator.reset();
        // Fetched once per pass; its floor model is only used on the channel path.
        SurveyContext signalMap = getCurrentSlotModel();
        CalculationSettings parameters = createParameters();
        short mapId = mapSlotResolver.routeByKey(mapIndex).getIndex();
        int slotCount = topology.getMapSlotCount(mapId);
        // A null set disables the access point filter in computeSignalStrength.
        QuantityIDSet activeQuantities = quantityIdManager
                .getSelectedAccessPoints();
        for (int i = 0; i < slotCount; ++i) {
            Slot slot = topology.getNthMapSlot(mapId, i);
            double signalStrength = Double.NaN;
            // The channel value alone picks the path: the roaming logic for negative channels,
            // channel-weighted measurements otherwise.
            if (channel < 0)
                signalStrength = networkQuantityCalculator.getSignalStrength(
                        slot.getID(), parameters, roamingLogic);
            else
                signalStrength = computeSignalStrength(
                        parameters.getWlanSupport(), slot,
                        activeQuantities, signalMap.getFloor(slot
                                .getID()));

            // A skipped slot keeps no value and also misses its progress report.
            if (isNotFinite(signalStrength))
                continue;

            setSlotValue(values, slot, signalStrength);
            progressListener.reportProgress(slotCount, i);
        }
    }

    /**
     * Subclasses can override this to store a transformed value instead of the raw strength.
     */
    protected void setSlotValue(CoverageValues values, Slot slot,
            double signalStrength) {
        values.setValue(slot.getID(), signalStrength);
    }

    protected double computeSignalStrength(WlanQuantitySupport quantitySupport,
            Slot slot, QuantityIDSet activeQuantities,
            SlotQuantityModel accessPoints) {

        Average average = new Average();
        topScores.reset();
        for (int i = 0; i < accessPoints.groupCount(); ++i) {
            ObservationGroup collection = accessPoints.getGroup(i);
            // A null group aborts the whole slot with NaN, even if earlier groups already
            // contributed.
            if (collection == null)
                return Double.NaN;
            for (int j = 0; j < collection.getEntryCount(); ++j) {
                WeightedStatistics measurement = collection.getEntry(j);
                if (measurement == null)
                    continue;
                int quantityID = measurement.getIndex();

                // Only band N entries get high-throughput properties; for other bands this stays
                // null and the extension channel step below is skipped.
                HighThroughputProperties hightThroughputProperties = null;
                WLAN_BAND wlanBand = quantitySupport
                        .getQuantityWlanBand(quantityID);
                int quantityChannel = quantitySupport
                        .getQuantityChannel(quantityID);

                if (wlanBand == WLAN_BAND.N) {
                    hightThroughputProperties = SignalQualityEstimator
                            .asHighThroughputProperties(quantitySupport
                                    .getAdditionalProperties(quantityID));
                }

                // Skips access points outside the selected set, but only when a selection exists.
                if (activeQuantities != null
                        && !activeQuantities.contains(quantityID))
                    continue;

                // Drops measurements whose band and channel give no applicable technology for the
                // configured wlanBands.
                if (SignalQualityEstimator.getApplicableWlanTechnology(
                        wlanBand, wlanBands, quantityChannel) == null)
                    continue;

                int localChannel = quantityService.getWlanSupport()
                        .getQuantityChannel(quantityID);
                // Example: selected channel 6 and an access point on channel 8 give a distance of
                // 2 and a weight of 0.2714. Distances of 7 or more weigh 0, either from the table
                // or from falling past its end.
                int channelDistance = Math.abs(channel - localChannel);
                double channelWeight = 0;
                if (channelDistance < channelWeights.length)
                    channelWeight = channelWeights[channelDistance];
                double power = SignalQualityEstimator.toPower(measurement
                        .getMean());
                // NaN powers add nothing; a zero weight still adds an entry with power 0.
                if (!Double.isNaN(power)) {
                    average.update(power * channelWeight);
                    topScores.add(quantityID, power * channelWeight);
                }

                // A bonded channel also contributes through its extension channel
                if (hightThroughputProperties != null
                        && hightThroughputProperties
                                .isChannelBondingSupported()
                        && hightThroughputProperties
                                .getExtensionChannelNumber() >= 1) {

                    // Example: with channel 6 selected and an extension on channel 10, the
                    // distance is 4 and the weight 0.0054. This is added as a second score under
                    // the same quantity id.
                    int extensionQuantitychannel = hightThroughputProperties
                            .getExtensionChannelNumber();
                    channelDistance = Math.abs(channel
                            - extensionQuantitychannel);
                    channelWeight = 0;
                    if (channelDistance < channelWeights.length)
                        channelWeight = channelWeights[channelDistance];
                    power = SignalQualityEstimator.toPower(measurement
                            .getMean());
                    if (!Double.isNaN(power)) {
                        average.update(power * channelWeight);
                        topScores
                                .add(quantityID, power
                                        * channelWeight);
                    }
                }

            }
        }

        if (true) {
            // The result is the score at index 0 converted to dBm, or NaN when no measurement
            // survived the filters.
            if (topScores.size() > 0)
                return SignalQualityEstimator.toDbm(topScores
                        .getScore(0));
            else
                return Double.NaN;

        } else {
            if (average.getCount() > 0)
                return SignalQualityEstimator.toDbm(average
                        .getAverage());
            else
                return Double.NaN;
        }
    }

    @Override
    public void applyModules(Map modules) {
        super.applyModules(modules);
    }

    @Override
    public void applyPositioningSystemIndependentModules(Map modules) {
        super.applyPositioningSystemIndependentModules(modules);
    }

    @Override
    public void switchValueUpdated(String name,
            VisualizationContentChangedListener listener) {
        super.switchValueUpdated(name, listener);
        // Without switch variables the method returns before any branch, so nothing is
        // invalidated.
        if (switchVariables == null) {
            return;
        }
        if (name.equals("nth_strongest_ap")) {
            // The value must be an Integer under this key, or the cast and unboxing throw.
            int nth = ((Integer) (switchVariables.get("nth_strongest_ap")))
                    .intValue();
            // The listener hears only about a real rank change, but the rank is pushed and the
            // results invalidated on every call with this name.
            if (nth != nthStrongest && listener != null)
                listener.visualizationContentChanged(this);
            nthStrongest = nth;
            ((NthStrongestRoamingLogic) roamingLogic)
                    .setRank(nthStrongest);
            invalidate();
        }
        if (name.equals("signalsAtChannel")) {
            int c = ((Integer) (switchVariables.get("signalsAtChannel")))
                    .intValue();

            // An unchanged channel skips notification, the push to the roaming logic, and this
            // invalidation.
            if (c != channel) {
                if (listener != null)
                    listener.visualizationContentChanged(this);
                channel = c;
                ((NthStrongestRoamingLogic) roamingLogic)
                        .setChannel(channel);
                invalidate();
            }
        }
        if (name.equals("selectedAccessPoints")) {
            if (listener != null)
                listener.visualizationContentChanged(this);
            invalidate();
        }
        // Runs for every switch name, so a matched setting is invalidated twice.
        invalidate();
    }

}
