/*
 * Resolves a WlanAdapter from its name. NullWlanAdapterLookUp answers every name with the generic
 * adapter.
 */
package com.sellenia.survey.model.adapter;

public interface WlanAdapterLookUp {

    WlanAdapter findWithName(String name);

}
