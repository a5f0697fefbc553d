/*
 * Swing action base that gets its label from the constructor and passes every actionPerformed
 * event, unchanged, to the ActionListener it was given, so subclasses only add a label and keys.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;

public abstract class AbstractActionListenerAction extends AbstractAction {

    private final ActionListener delegate;

    public AbstractActionListenerAction(final String name,
                                        final ActionListener delegate) {
        super(name);
        this.delegate = delegate;
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
        this.delegate.actionPerformed(e);
    }
}
