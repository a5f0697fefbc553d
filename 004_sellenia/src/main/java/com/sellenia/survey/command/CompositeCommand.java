package com.sellenia.survey.command;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs its commands as one: execute and redo run them in order, undo in reverse order. When one
 * fails during execute, the ones already executed are undone and the exception is passed on.
 */
public class CompositeCommand implements Command {

  private final List<Command> commands;

  public CompositeCommand(List<? extends Command> commands) {
    this.commands = new ArrayList<Command>(commands);
  }

  @Override
  public void execute() throws CommandException {
    List<Command> executed = new ArrayList<Command>();
    try {
      for (Command command : commands) {
        command.execute();
        executed.add(command);
      }
    } catch (CommandException e) {
      for (int i = executed.size() - 1; i >= 0; i--) {
        executed.get(i).undo();
      }
      throw e;
    }
  }

  @Override
  public void undo() {
    for (int i = commands.size() - 1; i >= 0; i--) {
      commands.get(i).undo();
    }
  }

  @Override
  public void redo() {
    for (Command command : commands) {
      command.redo();
    }
  }

  public boolean isEmpty() {
    return commands.isEmpty();
  }

  @Override
  public String toString() {
    return "CompositeCommand" + commands;
  }
}
