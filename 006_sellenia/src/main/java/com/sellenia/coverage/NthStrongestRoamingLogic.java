/*
 * Chooses one signal source for a floor model by collecting eligible source readings into a
 * TopScores list and returning the entry at position scoreIndex. Sources are filtered by an
 * optional channel, by the selected access points and by whether a WLAN band applies to them.
 * Values are converted back through the inverse conversion when one is given. select is an entry
 * point that unpacks CalculationSettings and passes them to createVisualization. topScores is
 * shared state that is reset on each call.
 */
package com.sellenia.coverage;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.positioning.quantity.QuantityIDSet;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.util.collections.TopScores;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;

public class NthStrongestRoamingLogic extends AbstractRankedQuantity {
    /**
     * Created with capacity 3 and reused across calls; it holds the sources of the most recent
     * call.
     */
    TopScores topScores;
    /**
     * Kept between 0 and 2 by setScoreIndex.
     */
    int scoreIndex;
    /**
     * -1 disables the channel filter; any value of 0 or below does the same.
     */
    int channel;

    public NthStrongestRoamingLogic() {
        topScores = new TopScores(3);
        scoreIndex = 0;
        channel = -1;
        label = "NthStrongestRoamingLogic";
    }

    public NthStrongestRoamingLogic(int rank) {
        this();
        setRank(rank);
    }

    /**
     * The marker must be a SignalQualityEstimator, otherwise the cast throws.
     */
    public AssociatedSignalSourceInfo select(int i, CoverageMarker marker, CalculationSettings settings) {
        return createVisualization(settings.getPrimaryModel().getFloor(i), settings.getQuantityIdManager(), settings.getConversionFunction(), settings.getStandardDeviation(), settings.getWlanSupport(), settings.getDataRateSettings(), (SignalQualityEstimator)marker, settings.getAccessPoints(), false, null);
    }

    @Override
    public AssociatedSignalSourceInfo createVisualization(SlotQuantityModel accessPoints, QuantityIdManager quantityIdManager, ConversionFunction inverseConversion, double sdev, WlanQuantitySupport quantityWlanSupport, DataRateSettings settings, SignalQualityEstimator estimator, Set availableBands, boolean applyRestrictions, SlotQuantityModel essBlacklist, GridValueSink listener) {
        QuantityIDSet filteredAPs = quantityIdManager.getSelectedAccessPoints();
        topScores.reset();
        for (int i = 0; i < accessPoints.groupCount(); i++) {
            ObservationGroup collection = accessPoints.getGroup(i);
            if (collection == null) {
                // Returns null at once, discarding any sources already collected.
                return null;
            }
            for (int j = 0; j < collection.getEntryCount(); j++) {
                WeightedStatistics value = collection.getEntry(j);
                if (value != null && !Double.isNaN(value.getMean())) {
                    int k = value.getIndex();
                    // The channel filter applies only when a positive channel is set and WLAN
                    // support is available.
                    if (channel > 0 && quantityWlanSupport != null) {
                        int channelNumber = quantityWlanSupport.getQuantityChannel(k);
                        if (channelNumber != channel) {
                            continue;
                        }
                    }
                    // A null selection set means every source is allowed.
                    if (filteredAPs != null && !filteredAPs.contains(k)) {
                        continue;
                    }
                    WLAN_BAND wlanBand = null;
                    if (quantityWlanSupport != null) {
                        wlanBand = SignalQualityEstimator.getApplicableWlanTechnology(quantityWlanSupport.getQuantityWlanBand(k), availableBands, quantityWlanSupport.getQuantityChannel(k), settings);
                    }
                    // Without WLAN support, wlanBand stays null, so every source is skipped here
                    // and the result ends up unselected.
                    if (wlanBand == null) {
                        continue;
                    }
                    double dbm = value.getMean();
                    if (inverseConversion != null) {
                        // The converted value is truncated by intValue, so a reverse result of
                        // -67.8 is stored as -67.
                        dbm = inverseConversion.reverse(value.getMean()).intValue();
                    }
                    topScores.add(k, dbm);
                }
            }
        }
        double bestScore = Double.NaN;
        int id = -1;
        // For example, scoreIndex 2 with only two eligible sources leaves the score at NaN and the
        // id at -1.
        if (scoreIndex < topScores.size()) {
            bestScore = topScores.getScore(scoreIndex);
            id = ((Integer)topScores.getItem(scoreIndex)).intValue();
        }
        AssociatedSignalSourceInfo result = new AssociatedSignalSourceInfo(bestScore, id);
        if (id < 0) {
            result.setSelected(false);
        } else {
            result.setSelected(true);
            // Runs only when id is at least 0, which means a source passed the band check and WLAN
            // support was non-null.
            result.setBand(SignalQualityEstimator.getApplicableWlanTechnology(quantityWlanSupport.getQuantityWlanBand(id), availableBands, quantityWlanSupport.getQuantityChannel(id), settings));
        }
        return result;
    }

    /**
     * Clamps to the range 0 to 2 to fit the capacity-3 TopScores, so -1 becomes 0 and 5 becomes 2.
     */
    public void setScoreIndex(int scoreIndex) {
        if (scoreIndex < 0) {
            this.scoreIndex = 0;
        } else if (scoreIndex > 2) {
            this.scoreIndex = 2;
        } else {
            this.scoreIndex = scoreIndex;
        }
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }
}
