/*
 * Holds the localized name and mnemonic key for the File menu entry.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.ui.util.BaseAction;

public class FileMenuAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    public FileMenuAction() {
        super(Messages.getString("FileMenuAction.Name")); //$NON-NLS-1$
        putMnemonic(Messages.getString("FileMenuAction.MnemonicKey")); //$NON-NLS-1$
    }
}
