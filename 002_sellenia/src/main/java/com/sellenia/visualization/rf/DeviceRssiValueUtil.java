package com.sellenia.visualization.rf;

import com.sellenia.rssinormalization.SignalConversionFunctions;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.visualization.WlanAdapterInfo;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;

/**
 * Creates DeviceRssiValues with the RSSI conversion functions of a WLAN adapter, the one of the
 * channel's frequency band. An adapter without a conversion function reports normalized values, so
 * raw and normalized are then equal.
 */
public final class DeviceRssiValueUtil {

    private DeviceRssiValueUtil() {
    }

    /**
     * @param rawDBm the level in the adapter's scale, e.g. a sensitivity of its data rate table
     */
    public static DeviceRssiValue createFromRaw(int rawDBm, WlanAdapterInfo adapter, NextGenerationRadioChannel channel) {
        SignalConversionFunctions functions = functionsOf(adapter);
        ConversionFunction conversion = functions != null ? functions.getConversionFunction(channel) : null;
        Double normalized = conversion != null ? conversion.convert(rawDBm) : null;
        return new DeviceRssiValue(rawDBm, normalized != null ? normalized.doubleValue() : rawDBm);
    }

    /**
     * @param normalizedDBm the level in the common scale, e.g. a planning requirement
     */
    public static DeviceRssiValue createFromNormalized(double normalizedDBm, WlanAdapterInfo adapter, FrequencyBand band) {
        SignalConversionFunctions functions = functionsOf(adapter);
        ConversionFunction conversion = functions != null ? functions.getConversionFunction(band) : null;
        Integer raw = conversion != null && !Double.isNaN(normalizedDBm) ? conversion.reverse(normalizedDBm) : null;
        return new DeviceRssiValue(raw != null ? raw.doubleValue() : normalizedDBm, normalizedDBm);
    }

    private static SignalConversionFunctions functionsOf(WlanAdapterInfo adapter) {
        return adapter != null && adapter.getDataRateSettings() != null
                ? adapter.getDataRateSettings().getConversionFunctions() : null;
    }
}
