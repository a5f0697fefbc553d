/*
 * Supplies RSSI conversion functions backed by normalization data. Generic data is read once from
 * the bundled /normalization.xml resource and shared by all instances. Site-specific data loaded
 * from a stream is combined with it. The ConversionService is built lazily from the current data
 * and discarded whenever site data is loaded or reset, so the next lookup rebuilds it. Functions
 * from getFunction are handles that re-resolve their delegate when they see a new data object, so
 * callers can keep them across such changes.
 */
package com.sellenia.survey.application.wlanAdapter;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.NormalizationFileReader;
import com.sellenia.rssinormalization.RssiNormalizationData;
import com.sellenia.rssinormalization.RssiNormalizationException;
import com.sellenia.rssinormalization.SiteSpecificRssiNormalizationData;
import com.sellenia.rssinormalization.conversion.ConversionFunction;
import com.sellenia.rssinormalization.conversion.IdentityConversionFunction;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.wifi.Card;

import java.io.IOException;
import java.io.InputStream;

public class SiteSpecificConversionFunctionProvider implements ConversionFunctionProvider {

    /**
     * Static cache, loaded on first need and shared by every provider instance.
     */
    private static RssiNormalizationData genericNormalizationData;

    private ConversionService conversionService;
    private RssiNormalizationData siteNormalizationData;

    /**
     * Calling this rebuilds the service if it was discarded, which is how function handles notice
     * a change of data.
     */
    private RssiNormalizationData currentNormalizationData() {
        return getConversionSevice().getRssiNormalizationData();
    }

    private ConversionService getConversionSevice() {
        if (conversionService == null) {
            conversionService = new ConversionService(createNormalizationData());
        }

        return conversionService;
    }

    private RssiNormalizationData readNormalizationData() throws IOException {
        // The leading slash makes this a classpath-root lookup, so the package of
        // WlanAdapterService does not matter.
        InputStream in = WlanAdapterService.class.getResourceAsStream("/normalization.xml");
        try {
            return readNormalizationData(in);
        } finally {
            in.close();
        }
    }

    private RssiNormalizationData readNormalizationData(InputStream in) throws IOException {
        NormalizationFileReader reader = new NormalizationFileReader();
        try {
            return reader.read(in);
        } catch (RssiNormalizationException e) {
            // A broken bundled file is reported as an unchecked ProgrammingError instead of a
            // checked exception.
            throw new ProgrammingError(e);
        }
    }

    public void resetConversions() {
        setSiteNormalizationData(null);
    }

    public void loadSiteNormalizationData(InputStream in) {
        NormalizationFileReader reader = new NormalizationFileReader();

        RssiNormalizationData data;

        try {
            data = reader.read(in, false);
        } catch (RssiNormalizationException e) {
            // Malformed site data is likewise rethrown as an unchecked ProgrammingError, and the
            // current site data stays unchanged.
            throw new ProgrammingError(e);
        }

        setSiteNormalizationData(data);
    }

    private void setSiteNormalizationData(RssiNormalizationData data) {
        this.siteNormalizationData = data;
        // Dropping the service forces the next access to rebuild it from the new data.
        this.conversionService = null;
    }

    private RssiNormalizationData createNormalizationData() {
        if (siteNormalizationData != null) {
            // Each call creates a new wrapper around the site data and the shared generic data, so
            // every rebuild after a site load yields a distinct data object.
            return new SiteSpecificRssiNormalizationData(siteNormalizationData, getGenericNormalizationData());
        } else {
            return getGenericNormalizationData();
        }
    }

    private RssiNormalizationData getGenericNormalizationData() {
        if (genericNormalizationData == null) {
            try {
                genericNormalizationData = readNormalizationData();
            } catch (IOException e) {
                throw new ProgrammingError();
            }
        }

        return genericNormalizationData;
    }

    @Override
    public String getConversionServiceVersion() {
        RssiNormalizationData data = getConversionSevice().getRssiNormalizationData();
        int versionMajor = data.getVersionMajor();
        int versionMinor = data.getVersionMinor();
        // Reports the version of the data currently in use; for example, major 2 and minor 5 give
        // "2.5".
        return String.format("%d.%d", versionMajor, versionMinor);
    }

    @Override
    public ConversionFunction getFunction(Card card) {
        return getFunction(card.getNormalizationIdentification());
    }

    @Override
    public ConversionFunction getFunction(final DeviceIdentification normalizationIdentification) {
        // cachedDelegateData starts null, so the first convert or reverse always performs the
        // lookup.
        return new ConversionFunction() {
            private RssiNormalizationData cachedDelegateData;
            private ConversionFunction delegate;

            // Looks the delegate up again whenever the normalization data has been replaced.
            private ConversionFunction getDelegate() {
                RssiNormalizationData currentData = currentNormalizationData();

                // Comparison is by identity. After a site load the new wrapper differs, which
                // triggers a fresh lookup. Without site data the same shared generic object comes
                // back, so the cached delegate is kept.
                if (currentData != cachedDelegateData) {
                    cachedDelegateData = currentData;
                    ConversionFunction newDelegate = getConversionSevice().findFunction(normalizationIdentification);

                    // Devices without an entry fall back to the identity function, so convert and
                    // reverse never hit a null delegate.
                    if (newDelegate == null) {
                        newDelegate = IdentityConversionFunction.INSTANCE;
                    }

                    delegate = newDelegate;
                }

                return delegate;
            }

            @Override
            public Double convert(int signalStrength) {
                return getDelegate().convert(signalStrength);
            }

            @Override
            public Integer reverse(double convertedValue) {
                return getDelegate().reverse(convertedValue);
            }
        };
    }

}
