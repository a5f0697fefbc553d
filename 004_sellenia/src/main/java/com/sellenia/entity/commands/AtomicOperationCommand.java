/*
 * Runs a callback inside an AtomicOperation and keeps the resulting undoable, so the command can
 * later be undone and redone. execute must finish before undo or redo, since both delegate to that
 * undoable.
 */
package com.sellenia.entity.commands;

import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.CompositeUndoable;
import com.sellenia.survey.model.entity.undo.Undoable;

public class AtomicOperationCommand implements Command {
    private final Runnable runnable;
    private Undoable undoable;

    public AtomicOperationCommand(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void execute() throws CommandException {
        // complete runs in the finally block, so the operation is closed even when the callback
        // throws; the exception then propagates and no new undoable is captured.
        AtomicOperation operation = AtomicOperation.start();
        try {
            runnable.run();
        }
        finally {
            operation.complete();
        }
        undoable = operation.asUndoable();
    }

    @Override
    public void redo() {
        undoable.redo();
    }

    @Override
    public void undo() {
        undoable.undo();
    }
    
    /**
     * True only for a captured composite with no entries; any other undoable, or none yet, gives
     * false.
     */
    public boolean isEmpty() {
        if (undoable instanceof CompositeUndoable) {
            CompositeUndoable compositeUndoable = (CompositeUndoable)undoable;
            return compositeUndoable.isEmpty();
        }
        return false;
    }

}
