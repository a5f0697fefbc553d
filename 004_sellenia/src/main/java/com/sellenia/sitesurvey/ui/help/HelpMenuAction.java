/*
 * Supplies the localized name and mnemonic for the Help menu.
 */
package com.sellenia.sitesurvey.ui.help;

import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

public class HelpMenuAction extends BaseAction {

    private static final long serialVersionUID = 3740954198136264586L;

    public HelpMenuAction() {
        super(Messages.getString("HelpMenuAction.Name")); //$NON-NLS-1$
        putMnemonic(Messages.getString("HelpMenuAction.MnemonicKey")); //$NON-NLS-1$
    }

    /**
     * Intentionally empty: the JMenu opens its own submenu, and this action only names it.
     */
    public void actionPerformed(ActionEvent e) {
    }
}
