/*
 * Adds setOptions to the selection contract so the option list can be replaced, as
 * RepositorySelectionOptionsUpdater does. The listener methods are redeclared without change.
 */
package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;

import java.util.List;

public interface MutableOptionsObjectSelection<T> extends ObjectSelection<T> {

    void setOptions(List<T> newOptions);

    @Override
    void addSelectionUpdateListener(UpdateListener updateListener);

    @Override
    void removeSelectionUpdateListener(UpdateListener updateListener);

    @Override
    void addOptionsUpdateListener(UpdateListener updateListener);

    @Override
    void removeOptionsUpdateListener(UpdateListener updateListener);
}
