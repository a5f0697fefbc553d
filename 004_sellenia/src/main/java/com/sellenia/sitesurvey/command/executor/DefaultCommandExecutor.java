package com.sellenia.sitesurvey.command.executor;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.command.AtomicCommand;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.survey.command.BaseCommand;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.ui.tool.NullVisualizationControl;
import com.sellenia.ui.tool.VisualizationControl;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;

/**
 * Handles undo/redo supported commands on SiteSurvey model entities
 */
public class DefaultCommandExecutor implements CommandExecutor {
    
    /**
     * Once this many commands are on the undo stack, each new one drops the oldest; for example,
     * the 51st execution removes the first.
     */
    private static final int MAX_NUMBER_OF_UNDOS = 50;

    private LinkedList<Command> undoStack = new LinkedList<Command>();
    private LinkedList<Command> redoStack = new LinkedList<Command>();
    private List<UpdateListener> listenerList = new ArrayList<UpdateListener>();
    
    private int execCount = 0;  // for logging

    private Logger logger = Logger.getLogger(getClass());

    private VisualizationControl visualizationControl = NullVisualizationControl.INSTANCE;

    /** Executes the given command and notifies listeners */
    @Override
    public void execute(Command command) throws CommandException {
        // Visualization updates stay blocked while the command runs and are always released in
        // finally, even when execute() throws.
        visualizationControl.setShouldBlockVisualizationUpdates(true);
        try {
            logger.debug(++execCount + " EXEC: " + command);
            
            runExecute(command);
    
            // An atomic operation command that changed nothing is not recorded. The redo stack is
            // kept and listeners are not notified in that case.
            if (!isEmpty(command)) {
                // If runExecute threw, this is never reached, so a failed command is not recorded
                // and the redo stack survives.
                undoStack.add(command);
                if (undoStack.size() > MAX_NUMBER_OF_UNDOS) {
                    undoStack.removeFirst();    // drop the oldest command
                }
                // A new command makes the undone commands unreachable, so the redo history is
                // discarded.
                redoStack.clear();
                notifyListeners();
            }
        } finally {
            visualizationControl.setShouldBlockVisualizationUpdates(false);
        }
    }

    private void runExecute(Command command) throws CommandException {
        if (command instanceof BaseCommand && !AtomicOperation.current().isActive()) {
            // run() records the changes in the command itself, for its undo and redo.
            ((BaseCommand) command).run();
        } else if (shouldStartNewAtomicOperation(command)) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            try {
                command.execute();
            } finally {
                atomicOperation.complete();
            }
        } else {
            command.execute();
        }
    }
    
    /** 
     * A new atomic operation is started only for annotated commands
     * when no atomic operation is active already.
     */
    private boolean shouldStartNewAtomicOperation(Command command) {
        // A nested command joins the active operation instead of starting its own, so the outer
        // scope completes everything as one unit.
        if (AtomicOperation.current().isActive()) {
            return false;
        }

        return shouldRunInAtomicOperation(command);
    }
    
    private boolean shouldRunInAtomicOperation(Command command) {
        // AtomicCommand is not @Inherited, so only the concrete class's own annotation counts; a
        // subclass of an annotated command runs non-atomically.
        return command.getClass().isAnnotationPresent(AtomicCommand.class);
    }

    /**
     *  An atomic operation command that changed nothing is not put on the undo stack.
     */
    private boolean isEmpty(Command command) {
        if (command instanceof AtomicOperationCommand) {
            AtomicOperationCommand atomicOperationCommand = (AtomicOperationCommand) command;
            return atomicOperationCommand.isEmpty();
        }
        return false;
    }

    /** Executes the last undone command */
    @Override
    public void redo() {
        visualizationControl.setShouldBlockVisualizationUpdates(true);
        try {
            if (canRedo()) {
                Command command = redoStack.removeLast();
                logger.debug(++execCount + " REDO: " + command);
                
                runRedo(command);

                // No size check is needed here. Commands reach the redo stack only from undo, and
                // execute clears it, so undo and redo together never exceed MAX_NUMBER_OF_UNDOS.
                undoStack.add(command);
                notifyListeners();
            }
        } finally {
            visualizationControl.setShouldBlockVisualizationUpdates(false);
        }
    }

    private void runRedo(Command command) {
        if (shouldStartNewAtomicOperation(command)) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            try {
                command.redo();
            } finally {
                atomicOperation.complete();
            }
        } else {
            command.redo();
        }
    }

    /** Undoes the last executed command */
    @Override
    public void undo() {
        visualizationControl.setShouldBlockVisualizationUpdates(true);
        try {
            if (canUndo()) {
                Command command = undoStack.removeLast();
                // The command moves to the redo stack before it is undone, so a runtime exception
                // from undo() leaves it there.
                redoStack.add(command);
                logger.debug(execCount-- + " UNDO: " + command);
                
                runUndo(command);
                
                notifyListeners();
            }
        } finally {
            visualizationControl.setShouldBlockVisualizationUpdates(false);
        }
    }
    
    private void runUndo(Command command) {
        if (shouldStartNewAtomicOperation(command)) {
            AtomicOperation atomicOperation = AtomicOperation.start();
            try {
                command.undo();
            } finally {
                atomicOperation.complete();
            }
        } else {
            command.undo();
        }
    }

    /** @return true iff one or more commands can be undone */
    @Override
    public boolean canUndo() {
        return undoStack.size() > 0;
    }

    /** @return true iff one or more undone commands can be redone */
    @Override
    public boolean canRedo() {
        return redoStack.size() > 0;
    }

    /** Removes all executed commands from the undo/redo stacks */
    @Override
    public void clearUndoHistory() {
        logger.debug("clearUndoHistory()");
        execCount = 0;
        undoStack.clear();
        redoStack.clear();
        notifyListeners();
    }
    
    /** @return a human readable string describing the last n items
     * on the undo stack
     */
    public String describeUndoStack(int commands) {
        // Starts n commands from the end; with 5 stacked and n = 3 it starts at index 2, and n
        // larger than the stack starts at 0.
        int startIndex = Math.max(0, undoStack.size() - commands);
        ListIterator<Command> iter = undoStack.listIterator(startIndex);
        StringBuilder sb = new StringBuilder();
        while (iter.hasNext()) {
            sb.append(iter.next().toString());
            if (iter.hasNext()) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /** Removes all of the given commands from the undo/redo stacks */
    @Override
    public void forgetCommands(List<Command> forgotten) {
        // removeAll matches by equals and removes every occurrence. Listeners are not notified.
        undoStack.removeAll(forgotten);
        redoStack.removeAll(forgotten);
    }

    /**
     * Undoes the given commands and removes them from the undo stack.
     * Commands that weren't on the undo stack are not undone.
     */
    @Override
    public void undoAndForget(List<Command> commands) {
        // undo in reverse order
        ListIterator<Command> iter = commands.listIterator(commands.size());
        // Iterates from the end so later commands are undone before the ones they may depend on.
        while (iter.hasPrevious()) {
            Command previousCommand = iter.previous();
            // Commands on the redo stack are already undone and are skipped here, but are still
            // forgotten below.
            if (undoStack.contains(previousCommand)) {
                previousCommand.undo();
            }
        }
        
        forgetCommands(commands);
    }
    
    /**
     * Listeners are called in registration order, and one added twice is notified twice.
     */
    @Override
    public void addListener(UpdateListener listener) {
        listenerList.add(listener);
    }

    private void notifyListeners() {
        for (UpdateListener listener : listenerList) {
            listener.stateUpdated();
        }
    }

    /**
     * Only CommandException is swallowed and logged; runtime exceptions still propagate.
     */
    @Override
    public void executeIgnoringException(Command command) {
        try {
            execute(command);
        } catch (CommandException ignored) {
            logger.warn("executeIngoringException", ignored);
        }
    }
    
    /**
     * Sets the control used to block visualization updates while commands run.
     */
    public void setVisualizationControl(VisualizationControl visualizationControl) {
        this.visualizationControl = visualizationControl;
    }
 }
