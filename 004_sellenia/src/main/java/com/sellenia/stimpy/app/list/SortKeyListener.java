/*
 * Notified with the new comparator and sort order when the sort selection changes.
 */
package com.sellenia.stimpy.app.list;

import java.util.Comparator;

import javax.swing.SortOrder;

public interface SortKeyListener {

    void sortKeyChanged(Comparator<AccessPointData> key, SortOrder sortOrder);
}
