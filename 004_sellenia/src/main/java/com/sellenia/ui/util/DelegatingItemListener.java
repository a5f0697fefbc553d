/*
 * Sends each item event to every registered delegate in the order they were added. Changes work on
 * a new copy of the list, so delegates may add or remove listeners while an event is being
 * dispatched.
 */
package com.sellenia.ui.util;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

public class DelegatingItemListener implements ItemListener {

    private List<ItemListener> listenerList = new ArrayList<ItemListener>();

    @Override
    public void itemStateChanged(final ItemEvent e) {
        for (final ItemListener listener: this.listenerList) {
            listener.itemStateChanged(e);
        }
    }

    public void addDelegate(final ItemListener listener) {
        copyListenerList();
        this.listenerList.add(listener);
    }

    private void copyListenerList() {
        this.listenerList = new ArrayList<ItemListener>(this.listenerList);
    }

    /**
     * Removes only the first matching entry; a listener added twice is still called once more.
     */
    public void removeDelegate(final ItemListener listener) {
        copyListenerList();
        this.listenerList.remove(listener);
    }

}
