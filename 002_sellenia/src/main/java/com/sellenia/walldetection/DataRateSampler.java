/*
 * Turns one AP radio setting and a client adapter into weighted data-rate samples. The adapter's
 * rate table is chosen by the first association technology the adapter supports. That table is
 * reduced to rates that each lower the sensitivity, then cut down around the highest rate the
 * reference RSSI reaches. The path loss model converts each remaining rate's sensitivity into a
 * reach. Each rate is weighted by the share of the largest reach's area that falls between its own
 * reach and the previous one, and every weighted sample goes to the caller's visitor through a
 * RateAccumulator.
 */
package com.sellenia.walldetection;

import com.sellenia.planning.api.environment.PlanningAreaComposite;
import com.sellenia.planning.api.propagation.AntennaProperties;
import com.sellenia.planning.api.requirements.DeviceRadioSettings;
import com.sellenia.planning.api.requirements.DeviceRadioSettingsForPlacement;
import com.sellenia.visualization.DataRate;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.visualization.rf.DeviceRssiValue;
import com.sellenia.visualization.rf.DeviceRssiValueUtil;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.WlanBand;
import com.sellenia.wifi.channel.ChannelBandwidth;
import com.sellenia.wifi.channel.NextGenerationRadioBandChannel;
import com.sellenia.wifi.ie.InformationElementLookup;
import com.sellenia.wifi.ie.helper.CapabilityInformationElementHelper;
import com.sellenia.wifi.ie.helper.GuardIntervalMode;
import com.sellenia.wifi.mimo.MimoDefinition;
import com.sellenia.wifi.phy.IEEE80211ModulationAndCodingScheme;
import com.sellenia.wifi.phy.IEEE80211PhyImplementation;
import com.sellenia.wifi.phy.IEEE80211TechnologyRelations;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;

class DataRateSampler implements RssiSource {

    private static final Logger log = Logger.getLogger("com.sellenia.planning.hotspot.loc.capacity");

    private final DeviceRadioSettings radioSettings;
    private final WlanAdapterInfo adapterInfo;
    private final AntennaPropagation pathLossModel;
    private final PlanningAreaComposite planningArea;

    public DataRateSampler(DeviceRadioSettings radioSettings, WlanAdapterInfo adapterInfo, AntennaPropagation pathLossModel, PlanningAreaComposite planningArea) {
        this.radioSettings = radioSettings;
        this.adapterInfo = adapterInfo;
        this.pathLossModel = pathLossModel;
        this.planningArea = planningArea;
    }

    @Override
    public void forEachRssi(BiConsumer<ChannelRateSample, Double> rateVisitor, DeviceRssiValue referenceRssi) {
        FrequencyBand selectedBand = radioSettings.getBand();
        WlanBand adapterBand = selectAdapterWlanBand();
        long mapId = planningArea.getMapId();
        int planningAreaId = planningArea.getPlanningAreaId();
        // These Optional.get calls throw when the setting lacks placement data or a band channel.
        AntennaProperties antennaProperties = radioSettings.getForPlacement().get().getAntennaProperties();
        NextGenerationRadioBandChannel channel = radioSettings.getBandChannel().get();
        InformationElementLookup informationElementLookup = radioSettings.getForPlacement().get().getInformationElementLookup();
        double transmitPower_dBm = radioSettings.getForPlacement().get().getTransmitPower_dBm();

        // An empty list results when the adapter has no rate table for the band or when the
        // reference RSSI reaches no rate.
        List<DataRate> applicableRates = applicableRates(adapterBand, selectedBand, referenceRssi);
        if (applicableRates.isEmpty()) {
            // no usable rates, nothing is reported
            return;
        }

        double[] distances = new double[applicableRates.size()];
        for (int i = 0; i < distances.length; i++) {
            DataRate rate = applicableRates.get(i);

            int sensitivityDBM = rate.getSensitivity();
            // Rates are ordered highest first, so higher rates with stricter sensitivity normally
            // get shorter reaches, and the last entry, the lowest rate, gets the longest.
            distances[i] = pathLossModel.getLoss(mapId, Optional.of(planningAreaId), antennaProperties, transmitPower_dBm, channel, sensitivityDBM).getValue();
        }

        // The fractions sum to 1 because the last one ends at frac_total. With reaches 10 and 20
        // the total is 400, the first rate gets 100/400 = 0.25 and the second (400 - 100)/400 =
        // 0.75.
        double frac_total = Math.pow(distances[distances.length - 1], 2);
        for (int i = 0; i < distances.length; i++) {
            double frac_i_min_1 = (i == 0) ? 0 : Math.pow(distances[i - 1], 2);
            // share of the covered area between consecutive rate ranges, assuming uniform spatial distribution
            double frac_i = (Math.pow(distances[i], 2) - frac_i_min_1) / frac_total;
            DataRate rate = applicableRates.get(i);

            IEEE80211ModulationAndCodingScheme mcs = mcsOf(rate, adapterBand);

            // Spatial streams and channel bandwidth do not depend on the rate, so they come out
            // the same in every iteration.
            int spatialStreams = countSpatialStreams(adapterBand);
            ModulationRate modulationRate = ModulationRate.of(mcs, spatialStreams);

            ChannelBandwidth channelBandwidth = selectChannelBandwidth(adapterBand);
            RateIdentity rateIdentity = new RateIdentity(ChannelParams.create(adapterBand, selectedBand, spatialStreams, channelBandwidth, rate.getMinSNR()), modulationRate);
            DeviceRssiValue min = DeviceRssiValueUtil.createFromRaw(rate.getSensitivity(), adapterInfo, channel.getChannel());
            // HE PHYs use GI1 and all others GI, and the same mode picks the MCS bit rate for the
            // sample.
            GuardIntervalMode giMode = mcs.getIEEE80211PhyImplementation().isHE() ? GuardIntervalMode.GI1 : GuardIntervalMode.GI;

            // Every sample carries AP id 0 and uses the rate's sensitivity as its minimum RSSI.
            ChannelRateSample sample = new ChannelRateSample(new ApId(0), min, rate.getMinSNR(), mcs.getBitRateMbps(giMode), rateIdentity, giMode, channel,
                    informationElementLookup);

            RateAccumulator accumulator = new RateAccumulator(new RateContextFactory().create(), sample, frac_i);
            // The accumulator gets frac_i as the weight and forwards each sample with its
            // occurrence probability to the visitor unchanged.
            accumulator.accumulate((chSample, occurrenceProb) -> rateVisitor.accept(chSample, occurrenceProb));
        }
    }

    private int countSpatialStreams(WlanBand adapterBand) {
        // The stream count is the smaller of the AP's transmit streams and the adapter's receive
        // streams. The AP value stands in when the adapter's MIMO data is invalid; for example, 4
        // AP streams and 2 adapter streams give 2.
        int spatialStreamsTx = CapabilityInformationElementHelper.getMimoDefinition(adapterBand, radioSettings.getForPlacement().get().getInformationElementLookup())
                .getSpatialStreamsTx();
        MimoDefinition mimoDescriptor = adapterInfo.getDataRateSettings().getMimoDefinition();
        int spatialStreamsRx = mimoDescriptor.isValid() ? mimoDescriptor.getSpatialStreamsRx() : spatialStreamsTx;
        return Math.min(spatialStreamsTx, spatialStreamsRx);
    }

    private ChannelBandwidth selectChannelBandwidth(WlanBand adapterBand) {
        // Picks the lower of the AP's configured bandwidth and the widest bandwidth the adapter
        // supports on this band.
        return ChannelBandwidth.getLower(radioSettings.getChannelBandwidth(), adapterInfo.getDataRateSettings().getMaxSupportedBandwidthFor(adapterBand));
    }

    private WlanBand selectAdapterWlanBand() {
        FrequencyBand selectedBand = radioSettings.getBand();
        // The first technology in the relations order that the adapter also supports wins. If none
        // matches, UNKNOWN is returned and used for the rate-table lookup.
        List<WlanBand> applicapleAssociationTechnologiesFor = IEEE80211TechnologyRelations.getApplicapleAssociationTechnologiesFor(radioSettings.getTechnology(), selectedBand);
        Set<WlanBand> adapterBands = adapterInfo.getAdapterTechnologies();
        for (WlanBand band : applicapleAssociationTechnologiesFor) {
            if (adapterBands.contains(band)) {
                return band;
            }
        }
        return WlanBand.UNKNOWN;
    }

    private List<DataRate> applicableRates(WlanBand adapterBand, FrequencyBand bandChannel, DeviceRssiValue referenceRssi) {
        final DataRateSetup dataRateSetup = adapterInfo.getDataRateSetup(adapterBand, channelFor(bandChannel));
        if (dataRateSetup == null) {
            return Collections.emptyList();
        }
        List<DataRate> rates = filterDistinctRates(dataRateSetup.getDataRates());
        // With the highest rate first, the loop below stops at the highest rate whose sensitivity
        // the reference RSSI meets; for example, -65 dBm reaches a rate needing -68 but not one
        // needing -62.
        Collections.sort(rates, new DataRateOrderComparator(this));

        DataRate highestApplicableRate = null;
        for (DataRate rate : rates) {
            if (referenceRssi.getRawSignalStrengthDBm() >= rate.getSensitivity()) {
                highestApplicableRate = rate;
                break;
            }
        }

        if (highestApplicableRate != null) {

            // filter out the MCS lower than the found one
            final DataRate finalMinRateThreshold = highestApplicableRate;
            // This keeps the found rate and every faster one, that is, the part of the list above
            // and including it.
            List<DataRate> filteredRates = new ArrayList<>(rates).stream()
                    .filter(rate -> rate.getRate() >= finalMinRateThreshold.getRate())
                    .collect(Collectors.toList());
            Collections.sort(filteredRates, new FilteredRateOrderComparator(this));
            return filteredRates;
        }
        return Collections.emptyList();
    }

    public static List<DataRate> filterDistinctRates(DataRate[] rates) {
        // The copy leaves the caller's array order untouched.
        List<DataRate> ratesCopy = new ArrayList<>(Arrays.asList(rates));

        // sort from highest to lowest
        Collections.sort(ratesCopy, new DataRateDescComparator());

        List<DataRate> filteredList = new ArrayList<>();
        DataRate lastThreshold = null;
        for (int i = 0; i < ratesCopy.size(); i++) {
            DataRate cur = ratesCopy.get(i);
            // keep only rates that lower the sensitivity threshold
            if (lastThreshold == null || (lastThreshold.getSensitivity() > cur.getSensitivity())) {
                filteredList.add(cur);
                lastThreshold = cur;
            }
        }
        return filteredList;
    }

    // representative channel number for the band
    private int channelFor(FrequencyBand bandChannel) {
        // Any band other than FIVE, unknown bands included, looks up its rate table with channel
        // 1.
        return FrequencyBand.FIVE.equals(bandChannel) ? 36 : 1;
    }

    /**
     * The modulation and coding scheme of the adapter band's PHYs whose default bit rate is
     * nearest the data rate's, e.g. 65 Mbit/s on 802.11n gives HT MCS7.
     */
    static IEEE80211ModulationAndCodingScheme mcsOf(DataRate rate, WlanBand adapterBand) {
        // An empty PHY list lets every MCS compete, and the strict less-than keeps the earliest
        // MCS in enum order on a tie.
        List<IEEE80211PhyImplementation> phys = IEEE80211PhyImplementation.getAllFor(adapterBand);
        IEEE80211ModulationAndCodingScheme best = null;
        for (IEEE80211ModulationAndCodingScheme mcs : IEEE80211ModulationAndCodingScheme.values()) {
            if (!phys.isEmpty() && !phys.contains(mcs.getIEEE80211PhyImplementation())) {
                continue;
            }
            double delta = Math.abs(mcs.getBitRateMbps(GuardIntervalMode.UNDEFINED) - rate.getRate());
            if (best == null || delta < Math.abs(best.getBitRateMbps(GuardIntervalMode.UNDEFINED) - rate.getRate())) {
                best = mcs;
            }
        }
        return best;
    }
}
