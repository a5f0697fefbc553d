/*
 * Carries everything one requirement check needs. It is built by
 * RequirementValueAdapter.createParameter and then read field by field by the adapter's query
 * methods. Every field is final and package-private, so a bundle cannot be re-pointed after
 * construction.
 */
package com.sellenia.visualization.requirements;

import com.sellenia.routing.SlotQuantityModel;
import com.sellenia.positioning.quantity.service.WlanQuantitySupport;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.DataRateSettings;
import com.sellenia.visualization.administration.QuantityIdManager;

import java.util.Set;

public class QuantityCalculatorParameter {


    // -----------------------------------------------------
    // Structure quantity calculator parameters
    // -----------------------------------------------------
    
    final WlanQuantitySupport support;

    final Set bands;
    
    final SlotQuantityModel measurements;

    final QuantityIdManager idManager;

    final DataRateSettings dataRateSettings;

    final ConversionFunction conversionFunction;

    /**
     * NaN means no noise is known, and the adapter then computes interference and signal-to-noise
     * from the measurements instead of using this value.
     */
    final double noise;

    
    public QuantityCalculatorParameter(WlanQuantitySupport support,
                                       Set bands,
                                       SlotQuantityModel measurements,
                                       QuantityIdManager idManager,
                                       DataRateSettings dataRateSettings,
                                       ConversionFunction conversionFunction,
                                       double noise) {
        this.support = support;
        this.bands = bands;
        this.measurements = measurements;
        this.idManager = idManager;
        this.dataRateSettings = dataRateSettings;
        this.conversionFunction = conversionFunction;
        this.noise = noise;
    }
    

    /**
     * This is the switch the adapter uses to choose between the stored noise and the computed
     * interference.
     */
    public boolean hasNoise() {
        return !Double.isNaN(noise);
    }
    
    
}
