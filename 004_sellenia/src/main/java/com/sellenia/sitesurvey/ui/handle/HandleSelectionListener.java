/*
 * Callback with a single notification that a handle selection was updated.
 */
package com.sellenia.sitesurvey.ui.handle;

public interface HandleSelectionListener {

    void selectionUpdated();

}
