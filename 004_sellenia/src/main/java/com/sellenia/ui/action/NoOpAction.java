/*
 * A Swing action that does nothing when fired; it only carries an optional name, or a name and
 * icon, for whatever component displays it.
 */
package com.sellenia.ui.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

public class NoOpAction extends AbstractAction {
    private static final long serialVersionUID = 7926083947623379560L;

    public NoOpAction() {
    }

    public NoOpAction(final String name, final Icon icon) {
        super(name, icon);
    }
    
    public NoOpAction(final String name) {
        super(name);
    }

    public void actionPerformed(final ActionEvent e) {
    }
}
