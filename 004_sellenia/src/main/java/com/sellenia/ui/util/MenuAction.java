/*
 * Action with an optional name and icon whose actionPerformed does nothing, for places that need
 * an Action only to carry a label.
 */
package com.sellenia.ui.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class MenuAction extends AbstractAction {

    private static final long serialVersionUID = 1L;

    public MenuAction() {
    }

    public MenuAction(final String name, final Icon icon) {
        super(name, icon);
    }

    public MenuAction(final String name) {
        super(name);
    }

    @Override
    public void actionPerformed(final ActionEvent e) {
    }

}
