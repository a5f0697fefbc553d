package com.sellenia.ui.util;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

/**
 * Base of the program's Swing actions: a named action whose mnemonic can be given as text, so it can
 * come from the same message bundle as the name.
 */
public abstract class BaseAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public BaseAction() {
    }

    public BaseAction(String name) {
        super(name);
    }

    public BaseAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Does nothing; actions that only name a menu keep this, the others override it.
     */
    public void actionPerformed(ActionEvent e) {
    }

    /**
     * Uses the first character of the text as the mnemonic; empty text leaves the mnemonic unset.
     */
    public void putMnemonic(String mnemonic) {
        if (mnemonic == null || mnemonic.length() == 0) {
            return;
        }
        int keyCode = KeyEvent.getExtendedKeyCodeForChar(Character.toUpperCase(mnemonic.charAt(0)));
        if (keyCode != KeyEvent.VK_UNDEFINED) {
            putValue(MNEMONIC_KEY, Integer.valueOf(keyCode));
        }
    }
}
