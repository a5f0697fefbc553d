/*
 * Action that only supplies the View menu's localized name, descriptions and mnemonic. ViewMenuUI
 * uses it to configure its JMenu.
 */
package com.sellenia.sitesurvey.ui.view;

import com.sellenia.ui.util.BaseAction;

import javax.swing.Action;

/**
 * Main menu view action.
 *
 *
 */
public class ViewMenuAction extends BaseAction {

    private static final long serialVersionUID = -7500923576773884023L;

    public ViewMenuAction() {
        super(Messages.getString("ViewMenuAction.Name"));
        putValue(Action.SHORT_DESCRIPTION, Messages
            .getString("ViewMenuAction.ShortDescription"));
        putValue(Action.LONG_DESCRIPTION, Messages
            .getString("ViewMenuAction.LongDescription"));
        putMnemonic(Messages.getString("ViewMenuAction.MnemonicKey"));
    }
}
