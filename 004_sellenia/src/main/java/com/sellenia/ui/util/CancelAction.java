/*
 * Cancel action, labelled from the message bundle; after install it also fires when Escape is
 * pressed anywhere in the window that owns the root pane.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public class CancelAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -8784578312620132652L;

    public CancelAction(final ActionListener delegate) {
        super(Messages.getString("CancelAction.Name"), delegate); //$NON-NLS-1$
    }

    public void install(final JRootPane rootPane) {
        rootPane.getInputMap(JRootPane.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), this);
        // The input map only yields this action as a key, and this action map entry turns that key
        // back into the action; without it Escape does nothing.
        rootPane.getActionMap().put(this, this);
    }
}
