package com.sellenia.coverage;

import com.sellenia.routing.QuantityIdProvider;

import com.sellenia.routing.WeightedStatistics;
import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.routing.ObservationGroup;
import com.sellenia.math.series.Average;
import com.sellenia.math.series.MaximumCalculator;
import com.sellenia.math.series.StatisticsCalculator;
import com.sellenia.positioning.quantity.QuantityID;
import com.sellenia.positioning.quantity.service.QuantityService;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;
import java.util.TreeSet;

/**
 * ChannelStatistic is a broad purpose calculator to calculate signal values for access point channels; all channels
 * or a single selected channel.
 * 
 * The channel number to use is selected from within the access point collection, or passed as a variable. 
 * 
 *
 */
public class ChannelStatistic {

    private QuantityIdProvider noiseSupport = null;
    private TreeSet channelIds = new TreeSet();
    /**
     * These calculators are shared between calls. That is why computeValue is synchronized.
     */
    Average average = new Average();
    MaximumCalculator maximum = new MaximumCalculator();
    ModuleFactory rangeCalculator = null;

    /**
     * Constructor. Collects the quantity id numbers of the noise quantity support of the quantity service.
     */
    public ChannelStatistic(QuantityService quantityService, ModuleFactory rangeCalculator) {
        // quantityService must not be null. The id numbers are collected once, here.
        noiseSupport = quantityService.getNoiseQuantitySupport();
        QuantityID[] quantities = this.noiseSupport.getQuantityIds();
        for (int i = 0; i < quantities.length; i++)
            channelIds.add(quantities[i].getIdNumber());
        this.rangeCalculator = rangeCalculator;
    }

    /**
     * Setter if creation of statistic occurs after module creation.
     * 
     * @param rangeCalculator
     */
    public void setRangeCalculator(ModuleFactory rangeCalculator) {
        this.rangeCalculator = rangeCalculator;
    }

    /**
     * Calculator method for channel or network.
     * 
     * @param signalQualityModel Raw access point signal model or alternative config. 
     * 
     * @param associatedAccessPoints Network of access points used for network calculations.
     * 
     * @param quantityIdManager Combiner of default and supported quantity ids.
     * 
     * @param conversionFunction Conversion function for signal strength estimation.
     * 
     * @param minimumSignal Stronger of frame filtering or user filtering.
     * 
     * @param wlanQuantitySupport Additional wlan network properties.
     * 
     * @param dataRateSettings Data rate settings for calculations.
     * 
     * @param performaceEstimator Calculator for signal quality metrics.
     * 
     * @param quantityIdsSelection Allowed/selected quantities/networks.
     * 
     * @param channel Channel number to use; 1000 selects the channel of the associated signal source,
     * a negative value takes the maximum over all channels.
     * 
     * @return Combined value as a Double.
     */
    public synchronized Double computeValue(SlotQuantityModel signalQualityModel,
            SlotQuantityModel associatedAccessPoints, QuantityIdManager quantityIdManager,
            ConversionFunction conversionFunction, double minimumSignal, WlanQuantitySupport wlanQuantitySupport,
            DataRateSettings dataRateSettings, SignalQualityEstimator performaceEstimator, Set quantityIdsSelection,
            int channel) {

        // The average is the default. A negative channel replaces it with the maximum below. If
        // associatedAccessPoints is null, 1000 is kept and matched as a literal channel number.
        StatisticsCalculator statistics = (StatisticsCalculator) average;
        // 1000 means: use the channel of the associated signal source
        if (channel == 1000 && associatedAccessPoints != null) { 
            // Without a factory the associated channel cannot be resolved, so the result is NaN.
            if (rangeCalculator == null) {
                return Double.NaN;
            }

            AssociatedSignalSourceInfo info = rangeCalculator.createVisualization(associatedAccessPoints,
                    quantityIdManager, conversionFunction, minimumSignal, wlanQuantitySupport, dataRateSettings,
                    performaceEstimator, quantityIdsSelection, false, null);

            // If there is no associated signal source, the result is NaN.
            if (info == null) {
                return Double.NaN;
            }

            // From here on, channel holds the real channel number. If it resolves to a negative
            // value, the maximum over all channels applies.
            channel = wlanQuantitySupport.getQuantityChannel(info.getSignalSourceId());
        }
        // negative channel: maximum over all channels, otherwise average of the channel
        if (channel < 0) {
            statistics = maximum;
        }
        // Reset before use, because the calculators keep state from the previous call.
        statistics.reset();

        boolean foundOne = false;
        for (int i = 0; i < signalQualityModel.groupCount(); i++) {
            ObservationGroup channels = signalQualityModel.getGroup(i);
            // Missing channel collections, null measurements and NaN values are skipped.
            if (channels == null) {
                continue;
            }

            for (int j = 0; j < channels.getEntryCount(); j++) {
                WeightedStatistics m = channels.getEntry(j);
                if (m == null || Double.isNaN(m.getMean())) {
                    continue;
                }
                int foundChannel = wlanQuantitySupport.getQuantityChannel(m.getIndex());
                // For example, channel 6 averages only the channel 6 measurements, while channel
                // -1 takes the maximum of every valid measurement.
                if ((channel == foundChannel) || channel < 0) {
                    foundOne = true;
                    statistics.update(m.getMean());
                }
            }
        }

        // If no measurement matched, the result is NaN rather than the calculator's empty value.
        if (!foundOne) {
            return Double.NaN;
        }
        return statistics.getValue();
    }
}
