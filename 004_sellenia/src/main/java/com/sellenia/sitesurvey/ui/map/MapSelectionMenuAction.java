/*
 * Adds only a localized name and mnemonic to BaseAction.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.ui.util.BaseAction;

public class MapSelectionMenuAction extends BaseAction {
    private static final long serialVersionUID = 6718826074722360556L;

    public MapSelectionMenuAction() {
        super(Messages.getString("MapSelectionMenuAction.Name"));
        putMnemonic(Messages.getString("MapSelectionMenuAction.MnemonicKey"));
    }

}
