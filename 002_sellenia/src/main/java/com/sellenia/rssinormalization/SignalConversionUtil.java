package com.sellenia.rssinormalization;

import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.FrequencyBand;

/**
 * Signal conversions through a receiving adapter's conversion functions.
 */
public final class SignalConversionUtil {

    private SignalConversionUtil() {
    }

    /**
     * The adapter's raw RSSI in dBm converted to the normalized value, through the adapter's
     * function for the band. Without a function, or when it gives no value, the RSSI is returned
     * unchanged. The conversion works on whole dBm.
     */
    public static double normalizeRssi(WlanAdapterInfo adapter, FrequencyBand band, double rssi) {
        if (Double.isNaN(rssi) || adapter == null) {
            return rssi;
        }
        SignalConversionFunctions functions = adapter.getDataRateSettings().getConversionFunctions();
        ConversionFunction function = functions == null ? null : functions.getConversionFunction(band);
        if (function == null) {
            return rssi;
        }
        Double converted = function.convert((int) Math.round(rssi));
        return converted == null ? rssi : converted.doubleValue();
    }
}
