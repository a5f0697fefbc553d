/*
 * Menu action that takes the survey menu's localized name and mnemonic key from the message
 * bundle.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.ui.util.BaseAction;

public class SurveyMenuAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    public SurveyMenuAction() {
        super(Messages.getString("SurveyMenuAction.Name"));
        putMnemonic(Messages.getString("SurveyMenuAction.MnemonicKey"));
    }

}
