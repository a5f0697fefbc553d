/*
 * Provides the current selection and notifies listeners when it changes.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;

public interface ElementSelection<VALUE> {

    Iterable<VALUE> selectedElements();

    void addUpdateListener(UpdateListener listener);
}
