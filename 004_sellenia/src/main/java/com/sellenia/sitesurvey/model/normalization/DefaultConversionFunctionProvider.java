/*
 * Picks the conversion function for a card. When the adapter selection reports the raw adapter, it
 * returns the identity function without any lookup. Otherwise it uses the base provider's lookup
 * and logs at debug level when that lookup comes back as identity, unless the
 * disableConversionWarning system property is true. The shorter constructors build the service
 * with ConversionService.create() and use a new WlanAdapterSelection. getConversionServiceVersion
 * reports the service's normalization data version as major.minor.
 */
package com.sellenia.sitesurvey.model.normalization;

import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.wifi.Card;

import org.apache.log4j.Logger;

public class DefaultConversionFunctionProvider extends BaseConversionFunctionProvider {

    private static final Logger LOGGER = Logger.getLogger(DefaultConversionFunctionProvider.class);

    private ConversionService conversionService;

    /**
     * True only when the system property is set to "true", ignoring case, as Boolean.getBoolean
     * defines.
     */
    private boolean disableWarningForMissingConversion;

    private static final String DISABLE_CONVERSION_WARNING_PROPERTY = "disableConversionWarning";

    private final WlanAdapterSelection wlanAdapterSelection;

    public DefaultConversionFunctionProvider() {
        this(createDefaultConversionService());
    }

    public DefaultConversionFunctionProvider(ConversionService conversionService) {
        this(conversionService, createDummyAdapterSelection());
    }

    public DefaultConversionFunctionProvider(ConversionService conversionService, WlanAdapterSelection wlanAdapterSelection) {
        super(conversionService);
        // The property is read once here, so changing it later has no effect on an existing
        // provider.
        this.disableWarningForMissingConversion = Boolean.getBoolean(DISABLE_CONVERSION_WARNING_PROPERTY);
        this.conversionService = conversionService;
        this.wlanAdapterSelection = wlanAdapterSelection;
    }

    @Override
    public ConversionFunction getFunction(Card card) {
        // This check comes before the lookup, so for the raw adapter neither the base lookup nor
        // the debug message happens.
        if (wlanAdapterSelection.isRawAdapterSelected()) {
            return IdentityConversionFunction.INSTANCE;
        } else {
            ConversionFunction function = super.getFunction(card);
            // Identity from the base lookup is taken to mean no conversion exists for this card.
            // The function is still returned unchanged; only the log line depends on the flag.
            if (function.equals(IdentityConversionFunction.INSTANCE)
                    && !disableWarningForMissingConversion) {
                LOGGER.debug("Conversion for " + card + " not found, so let's not convert anything");
            }
            return function;
        }
    }

    private static ConversionService createDefaultConversionService() {
        try {
            return ConversionService.create();
        } catch (RssiNormalizationException e) {
            throw new RuntimeException(e);
        }
    }

    private static WlanAdapterSelection createDummyAdapterSelection() {
        return new WlanAdapterSelection();
    }

    @Override
    public String getConversionServiceVersion() {
        int versionMajor = conversionService.getRssiNormalizationData().getVersionMajor();
        int versionMinor = conversionService.getRssiNormalizationData().getVersionMinor();
        // For example, major 3 and minor 12 give "3.12".
        return "" + versionMajor + "." + versionMinor;
    }

}
