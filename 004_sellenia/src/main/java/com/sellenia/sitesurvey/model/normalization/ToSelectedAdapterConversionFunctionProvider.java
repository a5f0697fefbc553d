/*
 * Wraps another ConversionFunctionProvider and replaces its answer with the identity function
 * whenever the adapter selection reports the raw adapter. Lookups by Card and by
 * DeviceIdentification both pass the delegate's result through the same private check. The version
 * string is passed straight through from the delegate.
 */
package com.sellenia.sitesurvey.model.normalization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.wifi.Card;

/**
 * A ConversionFunctionProvider that returns the delegate's functions, or the
 * identity function when the raw adapter is selected.
 */
public class ToSelectedAdapterConversionFunctionProvider implements ConversionFunctionProvider {

    private final WlanAdapterSelection wlanAdapterSelection;
    private final ConversionFunctionProvider delegate;

    public ToSelectedAdapterConversionFunctionProvider(
            ConversionFunctionProvider delegate,
            WlanAdapterSelection wlanAdapterSelection) {
        this.delegate = delegate;
        this.wlanAdapterSelection = wlanAdapterSelection;
    }

    @Override
    public ConversionFunction getFunction(Card card) {
        // The delegate is queried before the raw-adapter check. Its lookup, and anything it
        // throws, still happens even when the result is then thrown away.
        return getFunction(delegate.getFunction(card));
    }

    @Override
    public ConversionFunction getFunction(DeviceIdentification normalizationIdentification) {
        return getFunction(delegate.getFunction(normalizationIdentification));
    }

    private ConversionFunction getFunction(ConversionFunction function) {
        // The selection is read on every call, so switching adapters takes effect at once without
        // rebuilding this provider.
        if (wlanAdapterSelection.isRawAdapterSelected()) {
            return IdentityConversionFunction.INSTANCE;
        } else {
            return function;
        }
    }

    @Override
    public String getConversionServiceVersion() {
        return delegate.getConversionServiceVersion();
    }

}
