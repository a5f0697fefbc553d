/*
 * Picks, among the foreground measurements at a grid point, the access point with the highest
 * estimated data rate and returns it in an AssociatedSignalSourceInfo. createVisualization goes
 * through every entry of every observation group. It drops entries by the serviceable set,
 * greenfield and band eligibility, then estimates an SNR and a data rate for each entry that
 * remains. bandsForSettings and bandsForChannel map WLAN bands to WifiChannelRange values so that
 * a source's band can be intersected with the bands the data rate settings cover. The best
 * candidate is kept in local variables and copied into the result after the loop.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.modelservice.HighThroughputProperties;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.util.collections.TopScores;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.DataRateSetup;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Maximum Data Rate (max speed) roaming logic
 */
public class MaximumDataRateRoamingLogic extends AbstractRankedQuantity {
    /** For storing data rate ranks */
    TopScores topScores = new TopScores(3);

    int scanIndex = 0;
    int lastAccessPoint = -1;
    /**
     * Create a max data rate ranked roaming logic instance.
     * 
     * @param rank
     *            the rank
     */
    public MaximumDataRateRoamingLogic(int rank) {
        label = "MaximumDataRateRoamingLogic";
        setRank(rank);
    }

    /**
     * Return the info of the access point with the maximum data rate.
     * 
     * @return The info of the max data rate access point, or null if a channel collection is missing
     */
    @Override
    public AssociatedSignalSourceInfo createVisualization(
            SlotQuantityModel foregroundSampleNeighborhood,
            QuantityIdManager foregroundManager,
            ConversionFunction conversionFunction,
            double noiseFloor_dBm,
            WlanQuantitySupport wlanSupport,
            DataRateSettings dataRates,
            SignalQualityEstimator qualityEstimator,
            Set allowedWifiChannelRanges,
            boolean useMeasuredInterference,
            SlotQuantityModel allInterferenceSources,
            GridValueSink gridValueSink) {

        // When getServiceableAccessPoints returns null, no access point filtering is applied (see
        // the qid check below); loadSources feeds only the estimated SNR path.
        QuantityIDSet loadSources = foregroundManager.getInterferenceSources();
        QuantityIDSet serviceableAPSet = foregroundManager.getServiceableAccessPoints();

        topScores.reset();
        // maxDataInfo doubles as a scratch object: each candidate's id and mean signal are written
        // into it so the SNR estimators can read them, and after the loop it is overwritten with
        // the winner.
        AssociatedSignalSourceInfo maxDataInfo = new AssociatedSignalSourceInfo();
        // -1.0 marks that no candidate has been accepted yet; if it survives the loop, the result
        // is flagged as not selected.
        double maxDataRate = -1.0;
        double maxDataRateMetric = Double.NaN;
        int maxDataRateSrcID = -1;
        WLAN_BAND maxDataRateBand = null;
        double maxDataRateSigStr = Double.NaN;
        double maxDataRateSNR = Double.NaN;
        for (int collectionIdx = 0; collectionIdx < foregroundSampleNeighborhood.groupCount(); collectionIdx++) {
            ObservationGroup channelInstance = foregroundSampleNeighborhood.getGroup(collectionIdx);
            // A null group aborts the whole search and returns null rather than the best found so
            // far.
            if (channelInstance == null) {
                return null;
            }
            for (int channelIdx = 0; channelIdx < channelInstance.getEntryCount(); channelIdx++) {
                WeightedStatistics measurement = channelInstance.getEntry(channelIdx);
                if (measurement == null || Double.isNaN(measurement.getMean())) {
                    continue;
                }
                int qid = measurement.getIndex();
                if (serviceableAPSet != null && !serviceableAPSet.contains(qid)) {
                    continue;
                }
                WLAN_BAND intrinsicBand = wlanSupport.getQuantityWlanBand(qid);
                
                HighThroughputProperties htProperties = null;
                if (intrinsicBand == WLAN_BAND.N) {
                    htProperties = SignalQualityEstimator.asHighThroughputProperties(wlanSupport.getAdditionalProperties(qid));
                }
                int quantityChannel = wlanSupport.getQuantityChannel(qid);
                WLAN_BAND bandForChannel = SignalQualityEstimator.getApplicableWlanTechnology(intrinsicBand, allowedWifiChannelRanges, quantityChannel);
                // A greenfield N source is dropped when the technology applicable on its channel,
                // given the allowed ranges, is not N.
                if ((htProperties != null) && (intrinsicBand == WLAN_BAND.N) && (htProperties.isGreenField()) && (bandForChannel != WLAN_BAND.N)) {
                    continue;
                }
                // bandsForSettings builds a new set on each call, which matters because retainAll
                // mutates it; an empty intersection means no configured setup covers this source's
                // band.
                Set eligibleBands = bandsForSettings(dataRates);
                Set relevantBands = bandsForChannel(intrinsicBand, quantityChannel);
                eligibleBands.retainAll(relevantBands);
                if (eligibleBands.isEmpty()) {
                    continue;
                }
                DataRateSetup dataRateSetup = SignalQualityEstimator.getDataRateSetup(dataRates, bandForChannel);
                if ((dataRateSetup == DataRateSetup.NULL_DATA_RATE_SETUP) || (bandForChannel == null)) {
                    continue;
                }
                maxDataInfo.setSignalSourceId(qid);
                maxDataInfo.setSignalStrength(measurement.getMean());
                double snrAsDouble = Double.NaN;
                // Measured interference is used only when it is requested and an interference
                // source model is given; otherwise the SNR is estimated from the scratch info, the
                // load sources and the noise floor.
                if (useMeasuredInterference && allInterferenceSources != null) {
                    snrAsDouble = qualityEstimator.getSNR(qualityEstimator.getMeasuredInterference(null, foregroundManager, allInterferenceSources, foregroundSampleNeighborhood, wlanSupport, dataRates, 0.0, 0.0, allowedWifiChannelRanges, quantityChannel), maxDataInfo.getSignalStrength(), conversionFunction);
                } else {
                    snrAsDouble = qualityEstimator
                            .getTemporarySignalToNoiseRatioForDataRate(
                                    maxDataInfo, loadSources, foregroundSampleNeighborhood, wlanSupport,
                                    dataRates, noiseFloor_dBm, -85.0, conversionFunction, allowedWifiChannelRanges, gridValueSink);
                }

                double dataRate = SignalQualityEstimator.resolveDataRate(maxDataInfo.getSignalStrength(), dataRateSetup, snrAsDouble, bandForChannel);
                // metricTmp keeps the unscaled rate from resolveDataRate, and only dataRate gets
                // the N multipliers. Example: 65 with 2 spatial streams gives 130; channel bonding
                // with a nonzero extension channel gives 130 × 2.077 = 270.01; a short guard
                // interval gives 270.01 × 1.11 ≈ 299.71. The metric stays 65.
                double metricTmp = dataRate;
                if ((intrinsicBand == WLAN_BAND.N) && (bandForChannel == WLAN_BAND.N) && (htProperties != null)) {
                    dataRate = ((double) htProperties.getSpatialStreamCount()) * dataRate;
                    if (htProperties.isChannelBondingSupported() && htProperties.getExtensionChannelNumber() != 0) {
                        dataRate = 2.077 * dataRate;
                    }
                    if (htProperties.isShortGuardInterval20() || htProperties.isShortGuardInterval40()) {
                        dataRate = 1.11 * dataRate;
                    }
                }
                // Lower or NaN rates never replace the current best, so the first non-NaN rate of
                // at least -1 is always accepted.
                if (Double.isNaN(dataRate) || (maxDataRate > dataRate)) {
                    continue;
                }
                // On an equal rate the higher SNR wins. If either SNR is NaN the comparison fails
                // and the current best is kept. On an exactly equal SNR a random coin flip
                // decides.
                if (maxDataRate == dataRate) {
                    if (!(maxDataRateSNR <= snrAsDouble)) {
                        continue;
                    } else if (maxDataRateSNR == snrAsDouble) {
                        if (Math.random() < 0.5) {
                            continue;
                        }
                    }
                }
                maxDataRate = dataRate;
                maxDataRateMetric = metricTmp;
                maxDataRateSrcID = qid;
                maxDataRateBand = bandForChannel;
                maxDataRateSigStr = measurement.getMean();
                maxDataRateSNR = snrAsDouble;
                
            }
        }
        
        // With no accepted candidate the result keeps the initial values: id -1, NaN strength,
        // metric and SNR, rate -1, null band and selected false.
        if (maxDataRate < 0) {
            maxDataInfo.setSelected(false);
        } else {
            maxDataInfo.setSelected(true);
        }
        maxDataInfo.setSignalSourceId(maxDataRateSrcID);
        maxDataInfo.setSignalStrength(maxDataRateSigStr);
        maxDataInfo.setMetric(maxDataRateMetric);
        maxDataInfo.setDataRate(maxDataRate);
        maxDataInfo.setBand(maxDataRateBand);
        maxDataInfo.setNoiseFloor(maxDataRateSNR);
        return maxDataInfo;
    }

    /**
     * Returns the bands that the specified channel of the specified band fall under
     *
     * @param intrinsicBand
     * @param quantityChannel
     * @return Set
     */
    private Set bandsForChannel(WLAN_BAND intrinsicBand, int quantityChannel) {
        // Maps A to five and B or G to 2.4; N and its extension channel depend on whether the
        // channel lies in the 2.4 range. Any other band, including null, yields an empty set, so
        // the candidate is skipped.
        Set relevantBands = new HashSet();
        if (WLAN_BAND.A.equals(intrinsicBand)) {
            relevantBands.add(WifiChannelRange.FIVE);
        } else if (WLAN_BAND.B.equals(intrinsicBand) || WLAN_BAND.G.equals(intrinsicBand)) {
            relevantBands.add(WifiChannelRange.TWO_POINT_FOUR);
        } else if (WLAN_BAND.N.equals(intrinsicBand) || WLAN_BAND.N_EXTENSION_CHANNEL.equals(intrinsicBand)) {
            if (WifiChannelRange.TWO_POINT_FOUR.containsChannel(quantityChannel)) {
                relevantBands.add(WifiChannelRange.TWO_POINT_FOUR);
            } else {
                relevantBands.add(WifiChannelRange.FIVE);
            }
        }
        return relevantBands;
    }

    /**
     * Returns the bands that the specified data rate settings apply to
     *
     * @param dataRateSettings
     * @return Set
     */
    private Set bandsForSettings(DataRateSettings dataRateSettings) {
        Set eligibleBands = new HashSet();
        for (Iterator iter = java.util.Arrays.asList(dataRateSettings.getSetups()).iterator(); iter.hasNext();) {
            DataRateSetup setup = ((DataRateSetup) iter.next());
            WLAN_BAND bandOfSetup = setup.getTechnology();
            if (WLAN_BAND.A.equals(bandOfSetup)) {
                eligibleBands.add(WifiChannelRange.FIVE);
            } else if (WLAN_BAND.B.equals(bandOfSetup) || WLAN_BAND.G.equals(bandOfSetup)) {
                eligibleBands.add(WifiChannelRange.TWO_POINT_FOUR);
            } else if (WLAN_BAND.N.equals(bandOfSetup) || WLAN_BAND.N_EXTENSION_CHANNEL.equals(bandOfSetup)) {
                // An N setup counts as 2.4 only if both its start and end channels lie in the 2.4
                // range; a setup that spans or leaves that range counts as five. Setups of other
                // technologies add nothing.
                if (WifiChannelRange.TWO_POINT_FOUR.containsChannel(setup.getChannelFrom()) && WifiChannelRange.TWO_POINT_FOUR.containsChannel(setup.getChannelTo())) {
                    eligibleBands.add(WifiChannelRange.TWO_POINT_FOUR);
                } else {
                    eligibleBands.add(WifiChannelRange.FIVE);
                }
            }
        }
        return eligibleBands;
    }
}
