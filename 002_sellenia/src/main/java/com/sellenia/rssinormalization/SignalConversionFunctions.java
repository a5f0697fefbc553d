package com.sellenia.rssinormalization;

import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.wifi.FrequencyBand;
import com.sellenia.wifi.channel.NextGenerationRadioChannel;
import com.sellenia.wifi.normalization.RssiConversionFunctionSet;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * A device's signal conversion functions by frequency band: each turns the device's raw RSSI into
 * the normalized (reference) value and back.
 */
public class SignalConversionFunctions implements RssiConversionFunctionSet {

    private final Map<FrequencyBand, ConversionFunction> functions;

    public SignalConversionFunctions(Map<FrequencyBand, ConversionFunction> functions) {
        this.functions = Collections.unmodifiableMap(new EnumMap<FrequencyBand, ConversionFunction>(functions));
    }

    /**
     * The same function for both bands.
     */
    public SignalConversionFunctions(ConversionFunction function) {
        EnumMap<FrequencyBand, ConversionFunction> map = new EnumMap<FrequencyBand, ConversionFunction>(FrequencyBand.class);
        for (FrequencyBand band : FrequencyBand.KNOWN_VALUES) {
            map.put(band, function);
        }
        this.functions = Collections.unmodifiableMap(map);
    }

    @Override
    public ConversionFunction getConversionFunction(FrequencyBand band) {
        return functions.get(band);
    }

    /**
     * The function of the channel's band, or null.
     */
    public ConversionFunction getConversionFunction(NextGenerationRadioChannel channel) {
        return channel == null ? null : functions.get(channel.getFrequencyBand());
    }
}
