/*
 * Action that only supplies the Edit menu's localized label and mnemonic key; it adds no
 * actionPerformed of its own.
 */
package com.sellenia.sitesurvey.ui.edit;

import com.sellenia.ui.util.BaseAction;

public class EditMenuAction extends BaseAction {

    private static final long serialVersionUID = -3256147053079266522L;

    public EditMenuAction() {
        super(Messages.getString("EditMenuAction.Name"));

        putMnemonic(Messages.getString("EditMenuAction.MnemonicKey"));
    }

}
