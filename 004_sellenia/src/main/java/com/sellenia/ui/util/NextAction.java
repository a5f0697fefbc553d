/*
 * Next action, labelled from the message bundle, with N as its mnemonic; clicks go to the listener
 * passed in.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class NextAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -8487071423388585844L;

    public NextAction(final ActionListener delegate) {
        super(Messages.getString("NextAction.Name"), delegate); //$NON-NLS-1$
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_N);
    }
}
