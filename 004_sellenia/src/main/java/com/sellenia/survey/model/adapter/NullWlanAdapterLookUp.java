/*
 * Lookup that ignores the name and always answers with the generic adapter, shared through
 * INSTANCE.
 */
package com.sellenia.survey.model.adapter;

public class NullWlanAdapterLookUp implements WlanAdapterLookUp {

    public static final WlanAdapterLookUp INSTANCE = new NullWlanAdapterLookUp();

    @Override
    public WlanAdapter findWithName(String name) {
        return WlanAdapter.GENERIC_ADAPTER;
    }
}
