/*
 * Close action whose label and accelerator keystroke both come from the message bundle;
 * assignAccelerator binds the same keystroke on a component so that pressing it runs this action.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

public class CloseAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -1618155136131733332L;

    /**
     * Parsed once, when the class loads, from a bundle string in KeyStroke text form, and shared
     * by every instance.
     */
    private static final KeyStroke ESCAPE_KEY_STROKE = KeyStroke.getKeyStroke(Messages.getString("CloseAction.AcceleratorKey")); //$NON-NLS-1$

    public CloseAction(final ActionListener delegate) {
        super(Messages.getString("CloseAction.Name"), delegate);
        putValue(Action.ACCELERATOR_KEY, ESCAPE_KEY_STROKE);
    }

    public void assignAccelerator(final JComponent component) {
        // The no-argument getInputMap is the WHEN_FOCUSED map, so the keystroke only works while
        // this component itself has focus, unlike CancelAction's window-wide binding.
        component.getInputMap().put(ESCAPE_KEY_STROKE, this);
        component.getActionMap().put(this, this);
    }
}
