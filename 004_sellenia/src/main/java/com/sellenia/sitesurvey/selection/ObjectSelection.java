/*
 * Contract for choosing one object from a list of options. Selection changes and option changes
 * each have their own add and remove listener pair.
 */
package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.event.UpdateListener;

import java.util.List;

public interface ObjectSelection<T> {

    void select(T newSelection);

    T getSelectedObject();

    List<T> getOptions();

    boolean isSelected(T object);

    /**
     * The selection may be absent from the options, for example after the options have been
     * replaced.
     */
    boolean isSelectedObjectInOptions();

    void addSelectionUpdateListener(UpdateListener updateListener);

    void removeSelectionUpdateListener(UpdateListener updateListener);

    void addOptionsUpdateListener(UpdateListener updateListener);

    void removeOptionsUpdateListener(UpdateListener updateListener);
}
