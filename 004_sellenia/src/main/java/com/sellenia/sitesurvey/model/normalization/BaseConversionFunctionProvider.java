/*
 * Supplies RSSI conversion functions for wifi cards by asking a ConversionService for the function
 * that matches a device identification, and falls back to the identity function when the service
 * has none. The Card overload reduces to the identification overload through
 * getNormalizationIdentification.
 */
package com.sellenia.sitesurvey.model.normalization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.wifi.Card;

public class BaseConversionFunctionProvider implements ConversionFunctionProvider {

    private ConversionService conversionService;

    public BaseConversionFunctionProvider() {
        // The service is created once and shared by every lookup; a RssiNormalizationException
        // from creation is rethrown unchecked, so construction fails with it.
        this(createConversionService());
    }

    public BaseConversionFunctionProvider(ConversionService conversionService) {
        this.conversionService = conversionService;
    }

    @Override
    public ConversionFunction getFunction(Card card) {
        return getFunction(card.getNormalizationIdentification());
    }

    @Override
    public ConversionFunction getFunction(DeviceIdentification identification) {
        ConversionFunction conversionFunction = conversionService.findFunction(identification);
        // A null from the service means no match, and the identity function is returned so callers
        // get a function rather than null.
        if (conversionFunction == null) {
            return IdentityConversionFunction.INSTANCE;
        }
        return conversionFunction;
    }
    
    @Override
    public String getConversionServiceVersion() {
        int majorVersion = conversionService.getRssiNormalizationData().getVersionMajor();
        int minorVersion = conversionService.getRssiNormalizationData().getVersionMinor();
        // The leading empty string makes + concatenate instead of adding the two ints; for
        // example, major 2 and minor 5 give 2.5.
        return "" + majorVersion + "." + minorVersion;
    }

    private static ConversionService createConversionService() {
        try {
            return ConversionService.create();
        } catch (RssiNormalizationException e) {
            throw new RuntimeException(e);
        }
    }

}
