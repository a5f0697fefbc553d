/*
 * Menu action that commits any text still being edited and then hands control to the exit request.
 */
package com.sellenia.sitesurvey.ui.project;

import com.sellenia.sitesurvey.exit.ApplicationExitRequest;
import com.sellenia.ui.swing.EditorCommitUtil;
import com.sellenia.ui.util.BaseAction;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * Action for exiting the application.
 */
public class ExitAction extends BaseAction {

    private static final long serialVersionUID = 1L;

    private final ApplicationExitRequest exitCommand;

    public ExitAction(ApplicationExitRequest exitCommand) {
        super(Messages.getString("ExitAction.Name")); //$NON-NLS-1$
        this.exitCommand = exitCommand;
        putValue(Action.SHORT_DESCRIPTION, Messages.getString("ExitAction.ShortDescription")); //$NON-NLS-1$
        putValue(Action.LONG_DESCRIPTION, Messages.getString("ExitAction.LongDescription")); //$NON-NLS-1$
        putMnemonic(Messages.getString("ExitAction.MnemonicKey")); //$NON-NLS-1$
    }

    public void actionPerformed(ActionEvent e) {
        // Commits first so that values typed into a field but not yet committed are not lost when
        // the exit request runs.
        EditorCommitUtil.commitTextFieldEdits();
        exitCommand.perform();
    }

}
