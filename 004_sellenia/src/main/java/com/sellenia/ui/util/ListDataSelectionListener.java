/*
 * Adapter that turns list-model events into a single selectionUpdated callback. It reacts only to
 * contents-changed events whose two indices are both -1, and ignores added and removed intervals.
 */
package com.sellenia.ui.util;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class ListDataSelectionListener implements ListDataListener {
    @Override
    public void contentsChanged(final ListDataEvent e) {
        if (isSelectionUpdateEvent(e)) {
            selectionUpdated();
        }
    }

    private boolean isSelectionUpdateEvent(final ListDataEvent e) {
        // Type 0 is ListDataEvent.CONTENTS_CHANGED. The -1, -1 index pair is what Swing combo box
        // models fire when the selected item changes, which sets it apart from real content
        // changes.
        return 0 == e.getType() && e.getIndex0() == -1 && e.getIndex1() == -1;
    }

    @Override
    public void intervalAdded(final ListDataEvent e) {
        // ignore
    }

    @Override
    public void intervalRemoved(final ListDataEvent e) {
        // ignore
    }

    public abstract void selectionUpdated();
}
