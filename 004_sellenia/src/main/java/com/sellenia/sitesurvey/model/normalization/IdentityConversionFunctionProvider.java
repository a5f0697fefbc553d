/*
 * Conversion provider that applies no normalization: every lookup returns
 * IdentityConversionFunction.INSTANCE whatever the card or identification, and the reported
 * version is fixed.
 */
package com.sellenia.sitesurvey.model.normalization;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.wifi.Card;

public class IdentityConversionFunctionProvider implements ConversionFunctionProvider {

    @Override
    public ConversionFunction getFunction(Card card) {
        return IdentityConversionFunction.INSTANCE;
    }

    @Override
    public String getConversionServiceVersion() {
        // A fixed version string, because no conversion service is consulted.
        return "0.0"; 
    }

    @Override
    public ConversionFunction getFunction(DeviceIdentification identification) {
        return IdentityConversionFunction.INSTANCE;        
    }

}
