/*
 * Holds the option list and two separate listener groups: one told when the options are replaced,
 * one told when a subclass reports a change of selection. Subclasses keep the selected object
 * themselves and supply getSelectedObject and select. After changing the selection they must call
 * selectionUpdated, because nothing here watches for it. setOptions stores the list through
 * CollectionUtils.unmodifiableCopy and then fires the options listeners.
 */
package com.sellenia.sitesurvey.selection;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractObjectSelection<T> implements MutableOptionsObjectSelection<T> {

    private List<T> options;

    private final UpdateSupport selectionUpdateSupport = new UpdateSupport();
    private final UpdateSupport optionsUpdateSupport   = new UpdateSupport();

    public AbstractObjectSelection() {
        this(new ArrayList<T>());
    }

    /**
     * Routes through setOptions, so the options listeners fire here too, though none can be
     * registered this early.
     */
    public AbstractObjectSelection(List<T> initialOptions) {
        setOptions(initialOptions);
    }

    @Override
    public void setOptions(List<T> newOptions) {
        options = CollectionUtils.unmodifiableCopy(newOptions);
        // Fires only after the field is assigned, so listeners that call getOptions see the new
        // list.
        optionsUpdated();
    }

    @Override
    public List<T> getOptions() {
        return options;
    }

    @Override
    public boolean isSelectedObjectInOptions() {
        return options.contains(getSelectedObject());
    }

    @Override
    public void addSelectionUpdateListener(UpdateListener updateListener) {
        selectionUpdateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void removeSelectionUpdateListener(UpdateListener updateListener) {
        selectionUpdateSupport.removeUpdateListener(updateListener);
    }

    @Override
    public void addOptionsUpdateListener(UpdateListener updateListener) {
        optionsUpdateSupport.addUpdateListener(updateListener);
    }

    @Override
    public void removeOptionsUpdateListener(UpdateListener updateListener) {
        optionsUpdateSupport.removeUpdateListener(updateListener);
    }

    @Override
    public boolean isSelected(T object) {
        // Calls equals on the current selection, so this needs a non-null selection and throws a
        // NullPointerException otherwise.
        return getSelectedObject().equals(object);
    }

    protected void selectionUpdated() {
        selectionUpdateSupport.stateUpdated();
    }

    private void optionsUpdated() {
        optionsUpdateSupport.stateUpdated();
    }
}
