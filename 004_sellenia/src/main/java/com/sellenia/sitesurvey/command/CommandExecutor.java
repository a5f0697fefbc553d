package com.sellenia.sitesurvey.command;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;

import java.util.List;

/**
 * This class provides facilities to run commands and support undo/redo
 */
public interface CommandExecutor {
    
    /**
     * Executes the given command and puts it on the undo stack.
     */
    public void execute(Command command) throws CommandException;

    /** 
     * Executes the command directly, but ignores any
     * resulting exceptions.
     */
    public void executeIgnoringException(Command command);

    /** 
     * Executes the last undone command 
     * @see #undo() 
     */
    public void redo();
    
    /** Undoes the last executed command */
    public void undo();
    
    /** @return true iff one or more commands can be undone */
    public boolean canUndo();
    
    /** @return true iff one or more undone commands can be redone */
    public boolean canRedo();

    /** Removes all executed commands from the undo/redo stacks */
    public void clearUndoHistory();

    /** Removes all of the given commands from the undo/redo stacks */
    public void forgetCommands(List<Command> commands);

    /**
     * Undoes the given commands and removes them from the undo stack.
     */
    public void undoAndForget(List<Command> commands);
    
    /**
     * After executing any undoable command and any undo/redo operations,
     * listeners will be notified.
     */
    public void addListener(UpdateListener listener);

}
