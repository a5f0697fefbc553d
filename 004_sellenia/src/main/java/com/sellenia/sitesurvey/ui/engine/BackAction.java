/*
 * Action titled from the localized "BackAction.title" message that passes its trigger to the given
 * listener through the base class.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.ui.util.AbstractActionListenerAction;

import java.awt.event.ActionListener;

public class BackAction extends AbstractActionListenerAction {

    private static final long serialVersionUID = -406076384315774732L;

    public BackAction(ActionListener delegate) {
        super(Messages.getString("BackAction.title"), delegate);
    }

}
