/*
 * Plain ActionListener form of the same behaviour: each action event wraps the stored Runnable in
 * a new AtomicOperationCommand and executes it through the command executor.
 */
package com.sellenia.sitesurvey.ui.command;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class AtomicOperationExecutingActionListener implements ActionListener {

    private final CommandExecutor commandExecutor; 
    private final Runnable runnable;

    public AtomicOperationExecutingActionListener(CommandExecutor commandExecutor, Runnable runnable) {
        this.commandExecutor = commandExecutor;
        this.runnable = runnable;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            // Failures are reported through the shared error reporter and swallowed, so event
            // dispatch carries on normally.
            ErrorReporter.INSTANCE.report(ex);
        } 
    }

}
