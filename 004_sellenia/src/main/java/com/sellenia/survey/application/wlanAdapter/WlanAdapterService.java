/*
 * Assembles the WLAN adapter parts around one site-specific conversion provider. That provider is
 * given both to the adapter loader and to a provider that converts to the selected adapter. Site
 * normalization loaded or reset here changes that single provider instance, which the other parts
 * received at construction.
 */
package com.sellenia.survey.application.wlanAdapter;

import com.sellenia.sitesurvey.adapters.WlanAdapterSelection;
import com.sellenia.sitesurvey.model.normalization.ConversionFunctionProvider;
import com.sellenia.sitesurvey.model.normalization.ToSelectedAdapterConversionFunctionProvider;
import com.sellenia.sitesurvey.project.reader.WlanAdapterLoader;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

import java.io.InputStream;

public class WlanAdapterService implements WlanAdapterLookUp {

    private final WlanAdapterSelection wlanAdapterSelection;
    private final ConversionFunctionProvider conversionFunctionProvider;
    private final SiteSpecificConversionFunctionProvider siteSpecificConversionFunctionProvider;

    public WlanAdapterService() {
        wlanAdapterSelection = new WlanAdapterSelection();
        // The site-specific provider must exist before the two lines below, since both are given
        // it.
        siteSpecificConversionFunctionProvider = new SiteSpecificConversionFunctionProvider();
        conversionFunctionProvider = new ToSelectedAdapterConversionFunctionProvider(siteSpecificConversionFunctionProvider, wlanAdapterSelection);
        // Fills the selection with the adapters the loader builds against the site-specific
        // provider.
        wlanAdapterSelection.loadOptions(WlanAdapterLoader.loadAdapters(siteSpecificConversionFunctionProvider));
    }

    public void resetConversions() {
        // Clears only the site-specific data; the shared generic data stays loaded.
        siteSpecificConversionFunctionProvider.resetConversions();
    }

    public WlanAdapterSelection getWlanAdapterSelection() {
        return wlanAdapterSelection;
    }

    public WlanAdapterSelection createWlanAdapterSelection() {
        // Hands out whatever copy() yields from the shared selection, instead of the selection
        // this service holds.
        return wlanAdapterSelection.copy();
    }

    public ConversionFunctionProvider getConversionFunctionProvider() {
        return conversionFunctionProvider;
    }

    public WlanAdapter findWithName(String name) {
        return wlanAdapterSelection.findWithName(name);
    }

    public void loadSiteSpecificNormalization(InputStream in) {
        siteSpecificConversionFunctionProvider.loadSiteNormalizationData(in);
    }

    /**
     * Exposes the site-specific provider itself, without the selected-adapter layer that
     * getConversionFunctionProvider adds.
     */
    public ConversionFunctionProvider getToGenericAdapterConversionFunctionProvider() {
        return siteSpecificConversionFunctionProvider;
    }
}
