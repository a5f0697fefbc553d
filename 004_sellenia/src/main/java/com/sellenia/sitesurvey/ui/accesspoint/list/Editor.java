/*
 * Contract for a component that edits one element at a time, exposes its Swing component and
 * reports closing to UpdateListener callbacks.
 */
package com.sellenia.sitesurvey.ui.accesspoint.list;

import com.sellenia.commons.event.UpdateListener;

import javax.swing.JComponent;

public interface Editor<T> {

    void edit(T element);

    JComponent getComponent();

    void addCloseActionListener(UpdateListener updateListener);

    boolean isVisible();

}
