package com.sellenia.sitesurvey.model.normalization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.wifi.Card;

/**
 * Supplies RSSI conversion functions by card or by device identification. Lookups that find
 * nothing return the identity function instead of null.
 */
public interface ConversionFunctionProvider {

    /**
     * @return a {@link ConversionFunction} for the <code>card</code> using the
     *         card's {@link Card#getNormalizationIdentification()} value. If a
     *         normalization is not found, an identity conversion function is
     *         returned instead.
     */
    ConversionFunction getFunction(Card card);

    /**
     * @return a {@link ConversionFunction} that matches the parameter's
     *         normalization info. If a normalization is not found, an
     *         identity conversion function is returned instead.
     */
    ConversionFunction getFunction(DeviceIdentification identification);
    
    /**
     * Version of the normalization data in use, as "major.minor".
     */
    String getConversionServiceVersion();

}
