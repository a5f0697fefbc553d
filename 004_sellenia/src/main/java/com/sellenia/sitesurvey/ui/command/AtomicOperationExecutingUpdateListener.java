/*
 * Lets a change notification trigger an atomic operation: every stateUpdated call wraps the stored
 * Runnable in a new AtomicOperationCommand and runs it through the command executor.
 */
package com.sellenia.sitesurvey.ui.command;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

public final class AtomicOperationExecutingUpdateListener implements UpdateListener {

    private final CommandExecutor commandExecutor; 
    private final Runnable runnable;

    public AtomicOperationExecutingUpdateListener(CommandExecutor commandExecutor, Runnable runnable) {
        this.commandExecutor = commandExecutor;
        this.runnable = runnable;
    }

    @Override
    public void stateUpdated() {
        try {
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            // A CommandException is only reported, so the code that sent the notification never
            // sees it.
            ErrorReporter.INSTANCE.report(ex);
        } 
    }

}
