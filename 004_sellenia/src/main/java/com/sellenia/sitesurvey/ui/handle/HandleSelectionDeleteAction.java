/*
 * Swing action that calls delete on a handle system, with its title taken from the message bundle.
 */
package com.sellenia.sitesurvey.ui.handle;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public final class HandleSelectionDeleteAction extends AbstractAction {

    private static final long serialVersionUID = 3818010262684727358L;

    private final HandleSystem handleSystem;

    public HandleSelectionDeleteAction(HandleSystem handleSystem) {
        super(Messages.getString("HandleSelectionDeleteAction.title"));
        this.handleSystem = handleSystem;
        // The enabled state is read only once, here, so it does not follow later changes in
        // whether deletion is possible.
        setEnabled(handleSystem.canDelete());
    }

    @Override
    public void actionPerformed(@SuppressWarnings("unused") ActionEvent event) {
        handleSystem.delete();
    }

}
