/*
 * Keeps the selected object in a field and tells the selection listeners only when select really
 * changes it. Null is an allowed selection, and the one-argument constructor starts with it.
 */
package com.sellenia.sitesurvey.selection;

import java.util.ArrayList;
import java.util.List;

public class BaseObjectSelection<T> extends AbstractObjectSelection<T> implements
    MutableOptionsObjectSelection<T> {

    private T selection;

    public BaseObjectSelection(List<T> initialOptions) {
        this(initialOptions, null);
    }

    public BaseObjectSelection() {
        this(new ArrayList<T>());
    }

    public BaseObjectSelection(List<T> initialOptions, T initialSelection) {
        // Options are set before the initial selection, so the options are already in place when
        // select fires the selection listeners.
        super(initialOptions);
        select(initialSelection);
    }

    @Override
    public T getSelectedObject() {
        return selection;
    }

    @Override
    public void select(T newSelection) {
        // Selecting the object that is already selected fires no event.
        if (isSelectedWithNullChecks(newSelection)) {
            return;
        }
        this.selection = newSelection;
        selectionUpdated();
    }

    /**
     * Settles the null cases first because isSelected calls equals on the current selection. For
     * example, current null and new X gives false, so X is stored and an event fires.
     */
    protected boolean isSelectedWithNullChecks(T newSelection) {
        if (selection == null && newSelection == null) {
            return true; // they both are
        } else if (selection == null && newSelection != null) {
            return false;
        } else if (selection != null && newSelection == null) {
            return false;
        } else {
            return isSelected(newSelection);
        }
    }

}
