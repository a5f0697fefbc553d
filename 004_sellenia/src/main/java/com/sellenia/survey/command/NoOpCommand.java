package com.sellenia.survey.command;

/**
 * A command that does nothing at all.
 */
public class NoOpCommand extends EmptyCommand {

  public static final NoOpCommand INSTANCE = new NoOpCommand();

  @Override
  public String toString() {
    return "NoOpCommand";
  }
}
