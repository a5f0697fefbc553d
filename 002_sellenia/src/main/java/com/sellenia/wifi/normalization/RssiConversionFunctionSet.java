package com.sellenia.wifi.normalization;

import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.wifi.FrequencyBand;

/**
 * The RSSI conversion functions of one device, one per frequency band, since a device reports
 * signal strengths differently in 2.4 GHz and 5 GHz.
 */
public interface RssiConversionFunctionSet {

    /**
     * The function for the band, or null when the device has none for it.
     */
    ConversionFunction getConversionFunction(FrequencyBand band);
}
