/*
 * Holds the interferer types currently chosen in the list view and notifies registered update
 * listeners each time the choice is replaced.
 */
package com.sellenia.sitesurvey.ui.interferer;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.model.survey.recording.InterfererType;

import java.util.ArrayList;
import java.util.List;

public class InterfererTypeSelection {

    private final UpdateSupport updateSupport = new UpdateSupport();
    private final List<InterfererType> selection = new ArrayList<InterfererType>();

    public void select(List<InterfererType> selectedInterfererTypes) {
        // Clearing and refilling replaces the choice wholesale. Listeners are notified only after
        // the list holds the new content, so they can read getSelection() directly.
        selection.clear();
        selection.addAll(selectedInterfererTypes);
        updateSupport.stateUpdated();
    }

    public List<InterfererType> getSelection() {
        // Returns the internal list itself, whose content changes on the next select().
        return selection;
    }

    public void addListener(UpdateListener listener) {
        updateSupport.addUpdateListener(listener);
    }

}
