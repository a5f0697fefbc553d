/*
 * Holds the list of selectable WLAN adapters and the current choice. The options always start with
 * seven fixed raw and generic entries, followed by the loaded adapters sorted by name. Loading
 * options resets the selection to the generic adapter when the RTLS feature is enabled and to the
 * raw adapter otherwise. Name lookups that find nothing fall back to the generic adapter.
 */
package com.sellenia.sitesurvey.adapters;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.sitesurvey.license.features.FeatureManager;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.survey.model.adapter.WlanAdapter;
import com.sellenia.survey.model.adapter.WlanAdapterLookUp;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class WlanAdapterSelection extends BaseObjectSelection<WlanAdapter> 
        implements WlanAdapterLookUp
{
    public WlanAdapterSelection()
    {
        // note that we select the RAW adapter before the options are loaded
        selectRawAdapter();
    }

    /**
     * copy keeps this subclass's lookup behaviour, while plainCopy returns only the base selection
     * type with the same options and selected adapter.
     */
    public WlanAdapterSelection copy()
    {
        return new WlanAdapterSelection(getOptions(), getSelectedObject());
    }
    
    public BaseObjectSelection<WlanAdapter> plainCopy() {
        return new BaseObjectSelection<WlanAdapter>(getOptions(), getSelectedObject());
    }

    /**
     * Does not run the public constructor's default raw selection; it sets the given options and
     * then selects the given adapter directly.
     */
    private WlanAdapterSelection(List<WlanAdapter> options, WlanAdapter selectedObject)
    {
        super.setOptions(options);
        select(selectedObject);
    }
    
    /**
     * Any earlier selection is discarded: after the list is replaced, the selection is chosen from
     * the RTLS feature flag, not kept from before.
     */
    public void loadOptions(List<WlanAdapter> newOptions)
    {
        List<WlanAdapter> options = new ArrayList<WlanAdapter>();
        options.add(WlanAdapter.RAW_ADAPTER);
        options.add(WlanAdapter.RAW_ADAPTER_5GHZ);
        options.add(WlanAdapter.RAW_ADAPTER_2GHZ);
        options.add(WlanAdapter.RAW_ADAPTER_N);
        options.add(WlanAdapter.RAW_ADAPTER_BG);
        options.add(WlanAdapter.RAW_ADAPTER_A);
        options.add(WlanAdapter.GENERIC_ADAPTER);
        options.addAll(sorted(newOptions));
        setOptions(options);
        
        selectAppropriateAdapter();
    }

    private Collection<? extends WlanAdapter> sorted(List<WlanAdapter> newOptions)
    {
        List<WlanAdapter> copy = CollectionUtils.listFrom(newOptions.iterator());
        // Ordering uses String.compareTo, which is case-sensitive, so "Zeta" sorts before "alpha".
        // Collections.sort is stable, so adapters with equal names keep their input order.
        Collections.sort(copy, new Comparator<WlanAdapter>() {

            public int compare(WlanAdapter adapter1, WlanAdapter adapter2)
            {
                return adapter1.getName().compareTo(adapter2.getName());
            }});
        return copy;
    }
    
    public boolean isRawAdapterSelected()
    {
        return getSelectedObject().isRaw();
    }
    
    /**
     * Returns the first option whose name equals the argument exactly, and GENERIC_ADAPTER for
     * unknown names, so the result is never null. The argument must not be null, since equals is
     * called on it.
     */
    public WlanAdapter findWithName(String name)
    {
        for (WlanAdapter adapter: getOptions()) {
            if (name.equals(adapter.getName())) {
                return adapter;
            }
        }
        
        return WlanAdapter.GENERIC_ADAPTER;
    }

    private void selectAppropriateAdapter()
    {
        if (FeatureManager.getInstance().getRtlsFeatureSelection().isRTLSEnabled()) {
            selectGenericAdapter();
        } else {
            selectRawAdapter();
        }
    }

    private void selectRawAdapter()
    {
        select(WlanAdapter.RAW_ADAPTER);
    }

    private void selectGenericAdapter()
    {
        select(WlanAdapter.GENERIC_ADAPTER);
    }
}
