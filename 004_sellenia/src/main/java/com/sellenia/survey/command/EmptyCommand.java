package com.sellenia.survey.command;

/**
 * A command that changes nothing, for actions that turn out to have nothing to do. Undo and redo
 * likewise have nothing to restore.
 */
public class EmptyCommand implements Command {

  public static final EmptyCommand INSTANCE = new EmptyCommand();

  @Override
  public void execute() throws CommandException {
    // nothing to change
  }

  @Override
  public void undo() {
    // nothing was changed
  }

  @Override
  public void redo() {
    // nothing was changed
  }

  @Override
  public String toString() {
    return "EmptyCommand";
  }
}
