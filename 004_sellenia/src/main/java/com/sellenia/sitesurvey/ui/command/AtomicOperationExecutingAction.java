/*
 * Swing action, labelled with the given name, that runs a fixed Runnable as an atomic operation
 * through the command executor each time it is triggered. A CommandException goes to the shared
 * error reporter, so it never propagates out of actionPerformed.
 */
package com.sellenia.sitesurvey.ui.command;

import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.command.CommandException;
import com.sellenia.ui.util.ErrorReporter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class AtomicOperationExecutingAction extends AbstractAction {

    private final CommandExecutor commandExecutor; 
    private final Runnable runnable;

    public AtomicOperationExecutingAction(String name, CommandExecutor commandExecutor, Runnable runnable) {
        super(name);
        this.commandExecutor = commandExecutor;
        this.runnable = runnable;
    }
    
    @Override
    public void actionPerformed(ActionEvent e) {
        try {
            // A new command wraps the same runnable on every trigger, so the runnable can run many
            // times.
            commandExecutor.execute(new AtomicOperationCommand(runnable));
        } catch (CommandException ex) {
            ErrorReporter.INSTANCE.report(ex);
        } 
    }

}
