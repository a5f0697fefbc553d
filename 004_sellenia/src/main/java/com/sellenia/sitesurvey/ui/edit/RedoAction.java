/*
 * Menu action bound to Control+Y that redoes the last undone command and keeps its enabled state
 * in step with the executor. A listener registered at construction re-reads canRedo on every
 * executor update.
 */
package com.sellenia.sitesurvey.ui.edit;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class RedoAction extends AbstractAction {

    private static final long serialVersionUID = 4648553494159886606L;

    private final CommandExecutor commandExecutor;

    public RedoAction(CommandExecutor commandExecutor) {
        super(Messages.getString("EditRedoAction.Title"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control Y"));

        this.commandExecutor = commandExecutor;

        // Listener first, then an immediate check, so the initial enabled state is right before
        // any update event arrives.
        initListeners();
        updateEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Guards redo so that a trigger with nothing to redo does nothing.
        if (commandExecutor.canRedo()) {
            commandExecutor.redo();
        }
    }

    private void initListeners() {
        commandExecutor.addListener(createListener());
    }

    private UpdateListener createListener() {
        return new UpdateListener() {
            public void stateUpdated() {
                updateEnabled();
            }
        };
    }

    private void updateEnabled() {
        setEnabled(this.commandExecutor.canRedo());
    }

}
