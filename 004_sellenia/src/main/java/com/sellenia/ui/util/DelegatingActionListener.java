/*
 * Sends each action event to every registered delegate in the order they were added. Add and
 * remove first swap in a fresh copy of the list, so a loop already running keeps its old list and
 * a delegate may add or remove listeners during dispatch.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

public class DelegatingActionListener implements ActionListener {

    private List<ActionListener> listenerList = new ArrayList<ActionListener>();

    public void addDelegate(final ActionListener delegate) {
        copyListenerList();
        this.listenerList.add(delegate);
    }

    public void removeDelegate(final ActionListener delegate) {
        copyListenerList();
        this.listenerList.remove(delegate);
    }

    /**
     * Copy-on-write step: a for-each over the old list in actionPerformed is unaffected by the
     * change that follows.
     */
    private void copyListenerList() {
        this.listenerList = new ArrayList<ActionListener>(this.listenerList);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        for (final ActionListener listener: this.listenerList) {
            listener.actionPerformed(e);
        }
    }
}
