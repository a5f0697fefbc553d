/*
 * Contract for factories that build an AssociatedSignalSourceInfo from two slot quantity models
 * together with the access point selection, conversion function, range threshold, WLAN support,
 * data rate settings, quality estimator and band set. The two overloads differ only in whether a
 * noise floor sink is supplied.
 */
package com.sellenia.coverage;

import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;

/**
 * Interface for factories creating {@link AssociatedSignalSourceInfo}
 * objects.
 */
public interface ModuleFactory {

    /**
     * Variant without a noise floor sink; lookForStrongestAps is passed through as given.
     */
    public AssociatedSignalSourceInfo createVisualization(
            SlotQuantityModel accessPointCollection,
            QuantityIdManager quantityIdManager,
            ConversionFunction conversionFunction, double rangeThresholds,
            WlanQuantitySupport wlanSupport,
            DataRateSettings dataRateSettings,
            SignalQualityEstimator networkQuantityCalculator, Set wlanBands,
            boolean lookForStrongestAps,
            SlotQuantityModel accessPointCollection2);

    /**
     * Same inputs plus a GridValueSink for noise floor values.
     */
    public AssociatedSignalSourceInfo createVisualization(
            SlotQuantityModel accessPointCollection,
            QuantityIdManager quantityIdManager,
            ConversionFunction conversionFunction, double rangeThresholds,
            WlanQuantitySupport wlanSupport,
            DataRateSettings dataRateSettings,
            SignalQualityEstimator networkQuantityCalculator, Set wlanBands,
            boolean lookForStrongestAps,
            SlotQuantityModel accessPointCollection2,
            GridValueSink noiseFloorSink);

}
