/*
 * Builds the Finish button's action with a localized title and hands each action event to the
 * given delegate listener.
 */
package com.sellenia.sitesurvey.ui.engine;

import com.sellenia.ui.util.AbstractActionListenerAction;

import java.awt.event.ActionListener;

public class FinishAction extends AbstractActionListenerAction {
    
    private static final long serialVersionUID = -406076384315774732L;

    public FinishAction(ActionListener delegate) {
        super(Messages.getString("FinishAction.title"), delegate);  //$NON-NLS-1$
    }
}
