/*
 * Answers requirement checks against a single hand-built measurement slot. createParameter turns a
 * list of indexed values, a delegate for channel and band lookups and a noise source into a
 * QuantityCalculatorParameter. The instance methods then pass that parameter's fields to the
 * inherited signal quality calculations. Interference and signal-to-noise use the stored noise
 * when it is a number and compute it from the measurements otherwise.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.routing.QuantityIdentifier;
import com.sellenia.routing.SlotQuantityData;
import com.sellenia.routing.SlotQuantityModel;

import com.sellenia.positioning.quantity.imp.QuantityIDSetImp;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.WLAN_BAND;
import com.sellenia.visualization.factory.VisualizationManagerFactory;
import com.sellenia.coverage.ModuleFactory;
import com.sellenia.coverage.RankedItem;
import com.sellenia.coverage.FirstMatchCombiner;
import com.sellenia.coverage.SignalQualityEstimator;
import com.sellenia.coverage.AssociatedSignalSourceInfo;
import com.sellenia.coverage.NthStrongestRoamingLogic;
import com.sellenia.coverage.MaximumDataRateRoamingLogic;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Adapter API that provides signal quality values for requirement checks.
 *
 */
public class RequirementValueAdapter extends SignalQualityEstimator {
    
    /**
     * Shared by every createParameter call, and used only to find the associated signal source
     * whose channel decides the noise.
     */
    private static final NthStrongestRoamingLogic quantity;

    static {
        quantity = new NthStrongestRoamingLogic();
    }

    /**
     * Combines the factory service shared through VisualizationManagerFactory with the default
     * roaming combination built below.
     */
    public RequirementValueAdapter() {
        super(VisualizationManagerFactory.getObjectFactoryService(), createDefaultQuantityCollection());
    }

    /**
     * Builds the parameter in this order: measurements from the data list, an id manager that
     * excludes the given quantities, the signal source chosen by the roaming logic, and then the
     * noise for that source's channel. All bands are allowed. If the noise calculator returns NaN,
     * later interference and signal-to-noise queries fall back to computed values.
     */
    public static QuantityCalculatorParameter createParameter(List data, int noOfQuantities, Delegate quantityDelegate,
                                                              Set excludedQuantities, DataRateSettings dataRateSettings,
                                                              ConversionFunction conversionFunction, NoiseCalculator noiseCalculator) {
        final WlanQuantitySupport support = new SimpleWlanQuantitySupport(quantityDelegate);
        final Set bands = new TreeSet(Arrays.asList(WLAN_BAND.values()));

        final SlotQuantityModel measurements = buildQuantityMeasurements(data, noOfQuantities);

        TemporaryQuantityIdManager idManager = new TemporaryQuantityIdManager(new QuantityIDSetImp(excludedQuantities));

        AssociatedSignalSourceInfo s = quantity
                .createVisualization(measurements, idManager, conversionFunction, 0.0, support, dataRateSettings, null, bands, false, null);
        
        final double noise = noiseCalculator.calculateNoiseForChannel(support.getQuantityChannel(s.getSignalSourceId()));
        return new QuantityCalculatorParameter(support, bands, measurements, idManager, dataRateSettings, conversionFunction, noise);
    }

    /**
     * Builds one slot with quantity identifiers 0 to noOfQuantities-1 and all last update ids at
     * 0. For example, noOfQuantities 3 gives identifiers 0, 1 and 2. Each Data item is then stored
     * under its index with weight 1.0.
     */
    private static SlotQuantityModel buildQuantityMeasurements(final List data, final int noOfQuantities) {
        final QuantityIdentifier[] quantities = new QuantityIdentifier[noOfQuantities];
        final int[] lastUpdateIDs = new int[noOfQuantities];
        for (int i = 0; i < noOfQuantities; i++) {
            quantities[i] = new QuantityIdentifier(i);
            lastUpdateIDs[i] = 0;
        }
        final SlotQuantityData ap = new SlotQuantityData(0, quantities, lastUpdateIDs);

        for (Iterator iterator = data.iterator(); iterator.hasNext();) {
            final Data next = (Data) iterator.next();
            // Each value is added with weight 1.0. clear() finalizes the entries, so it is called
            // only after all values are in.
            ap.accept(next.index, 0, next.value, 1.0);
        }
        ap.clear();
        return ap;
    }

    /**
     * Counts access points over the id manager's selected set, all bands and the single
     * measurement slot, and narrows the base result to int.
     */
    public int getNumberOfAccessPoints(final QuantityCalculatorParameter parameter) {
        return (int)getNumberOfAPs(parameter.idManager.getSelectedAccessPoints(),
                                   parameter.support, parameter.bands, parameter.measurements);
    }

    public double getSignalStrength(final QuantityCalculatorParameter parameter) {
        return getSignalStrength(null,parameter.idManager, parameter.measurements, parameter.support,
                 parameter.bands, parameter.dataRateSettings, parameter.conversionFunction);
    }
    
    public double getInterference(final QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings,
                                  double speedMS) {
        // A known noise value replaces the computed interference, and the rate settings and speed
        // are then ignored.
        if (parameter.hasNoise()) return parameter.noise;
        
        // The speed passed on is the square root of speedMS, so 4 becomes 2; it is passed together
        // with the fixed value 11.0.
        return getInterference(null,parameter.idManager, parameter.measurements, parameter.support, dataRateSettings,
                               Math.sqrt(speedMS), 11.0, parameter.bands);
    }

    public double getSignalToNoiseRatio(final QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings,
                                        double speedMS, double requestedSnr) {
        // With known noise, the ratio comes only from that noise and the signal strength, and
        // requestedSnr and speed go unused on this path.
        if (parameter.hasNoise()) return getSNR(parameter.noise, getSignalStrength(parameter), parameter.conversionFunction);
        
        return getSignalToNoiseRatio(null,parameter.idManager, parameter.measurements, parameter.support, dataRateSettings,
                                     Math.sqrt(speedMS), Double.NaN, parameter.bands, requestedSnr, false, null);
    }

    /**
     * Unlike interference and signal-to-noise, the data rate always goes through the base
     * calculation, even when noise is known.
     */
    public double getDataRate(final QuantityCalculatorParameter parameter, DataRateSettings dataRateSettings,
                              double speedMS) {
        return getDataRate(null,parameter.idManager, parameter.measurements, parameter.support, dataRateSettings, Math.sqrt(speedMS),
                           parameter.bands, false, null);
    }

    /**
     * Default module combination: the first available value of the given roaming logics is used.
     * */
    private static ModuleFactory createDefaultQuantityCollection() {
        // Array order sets priority, so swapping the two entries would let the nth-strongest logic
        // answer before the maximum-data-rate logic.
        final MaximumDataRateRoamingLogic first = new MaximumDataRateRoamingLogic(1);
        final NthStrongestRoamingLogic second = new NthStrongestRoamingLogic(2);
        return new FirstMatchCombiner(new RankedItem[] {first, second});
    }

}
