/*
 * Inert Swing action with one shared instance; the private constructor makes INSTANCE the only
 * object, so callers can recognise it by identity.
 */
package com.sellenia.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class SeparatorAction extends AbstractAction {
    private static final long serialVersionUID = -6937277066108268318L;

    public static final Action INSTANCE = new SeparatorAction(); 
    
    private SeparatorAction() {
    }
    
    public void actionPerformed(ActionEvent e) {
    }
}
