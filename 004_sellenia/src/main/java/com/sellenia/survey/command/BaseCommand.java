package com.sellenia.survey.command;

import com.sellenia.survey.model.entity.atomicOperation.AtomicOperation;
import com.sellenia.survey.model.entity.undo.Undoable;

/**
 * Base for commands that only say how to execute. The changes made by execute are recorded in an
 * atomic operation when the command is run through {@link #run()}; undo and redo replay that
 * record. A command executed directly (without run) inside a caller's atomic operation leaves the
 * recording to that operation, and undo and redo then do nothing of their own.
 */
public abstract class BaseCommand implements Command {

  private Undoable undoable;

  /**
   * Executes the command inside a new atomic operation and keeps the recorded changes for undo
   * and redo.
   */
  public void run() throws CommandException {
    AtomicOperation operation = AtomicOperation.start();
    try {
      execute();
    } finally {
      operation.complete();
    }
    undoable = operation.asUndoable();
  }

  @Override
  public void undo() {
    if (undoable != null) {
      undoable.undo();
    }
  }

  @Override
  public void redo() {
    if (undoable != null) {
      undoable.redo();
    }
  }
}
