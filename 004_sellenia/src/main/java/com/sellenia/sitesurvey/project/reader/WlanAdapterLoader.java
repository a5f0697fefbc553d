/*
 * Builds the list of WLAN adapters from the adapters.xml configuration file. The file's
 * DataRateSettings, keyed by adapter name, are cached in a static map after the first successful
 * parse. For each entry, loadAdapters attaches the conversion function the provider returns for
 * the settings' device identification, then wraps the name and settings in a WlanAdapter. Errors
 * are logged rather than thrown, so callers may get a partial or empty list.
 */
package com.sellenia.sitesurvey.project.reader;

import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.sitesurvey.adapters.AdapterParser;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.project.ConfigurationHelper;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.visualization.DataRateSettings;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;
import nu.xom.ValidityException;

import org.apache.log4j.Logger;

public class WlanAdapterLoader {
    private static final Logger LOG = Logger.getLogger(WlanAdapterLoader.class);
    private static final String ADAPTER_FILE = "adapters.xml";
    
    private static Map<String, DataRateSettings> adapterSettings;

    public static List<WlanAdapter> loadAdapters(
            final ConversionFunctionProvider conversionFunctionProvider) {
        final List<WlanAdapter> results = new ArrayList<WlanAdapter>();
        try {
            for (final Map.Entry<String, DataRateSettings> entry : getAdapterSettings().entrySet()) {
                final String name = entry.getKey();
                final DataRateSettings settings = entry.getValue();
                final DeviceIdentification deviceIdentification = settings.getDeviceIdentification();
                // The cached settings object itself is modified, so a later call with another
                // provider replaces the function that an earlier call set.
                settings.setConversionFunction(conversionFunctionProvider.getFunction(deviceIdentification));
                results.add(new WlanAdapter(name, settings, false));
            }
        } catch (final AdapterParser.FileFormatException e) {
            // A format error is logged with its message and underlying cause, not with the wrapper
            // exception.
            LOG.warn(e.getMessage(), e.getCause());
        } catch (final Exception e) {
            LOG.warn("Error in opening visualization adapters", e);
        }
        return results;
    }
    
    private static Map<String, DataRateSettings> getAdapterSettings() throws ValidityException, ParsingException, IOException, AdapterParser.FileFormatException {
        // Unsynchronized lazy load: if reading or parsing throws, adapterSettings stays null and
        // the next call reads the file again.
        if (adapterSettings == null) {
            final InputStream inputStream = getAdapterFileAsStream();
            try {
                final Builder builder = new Builder();
                final Document document = builder.build(inputStream);
                final Element adaptersElement = document.getRootElement();
                final AdapterParser adapterParser = new AdapterParser();
                adapterSettings = adapterParser.parse(adaptersElement);
            } finally {
                inputStream.close();
            }
        }
        return adapterSettings;
    }

    private static InputStream getAdapterFileAsStream() throws FileNotFoundException {
        return ConfigurationHelper.getConfigFileAsStream(ADAPTER_FILE);
    }
    
}
