/*
 * Menu action bound to Control+Z that undoes the last command and keeps its enabled state in step
 * with the executor. A listener registered at construction re-reads canUndo on every executor
 * update.
 */
package com.sellenia.sitesurvey.ui.edit;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.command.CommandExecutor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public class UndoAction extends AbstractAction {

    private static final long serialVersionUID = 7317115667755366112L;

    private final CommandExecutor commandExecutor;

    public UndoAction(CommandExecutor commandExecutor) {
        super(Messages.getString("EditUndoAction.Title"));
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke("control Z"));

        this.commandExecutor = commandExecutor;

        // Listener first, then an immediate check, so the initial enabled state is right before
        // any update event arrives.
        initListeners();
        updateEnabled();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Guards undo so that a trigger with nothing to undo does nothing.
        if (commandExecutor.canUndo()) {
            commandExecutor.undo();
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
        setEnabled(this.commandExecutor.canUndo());
    }

}
