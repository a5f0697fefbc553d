/*
 * Back action, labelled from the message bundle, with B as its mnemonic; clicks go straight to the
 * listener passed in.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.Action;

public class BackAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -320478685824527063L;

    public BackAction(final ActionListener delegate) {
        super(Messages.getString("BackAction.Name"), delegate); //$NON-NLS-1$
        putValue(Action.MNEMONIC_KEY, KeyEvent.VK_B);
    }

}
