package com.sellenia.survey.command;

/**
 * A change of the domain that can be undone and redone. The command executor runs execute once,
 * then undo and redo alternately.
 */
public interface Command {

  void execute() throws CommandException;

  void undo();

  void redo();
}
