package com.sellenia.survey.command;

/**
 * A command could not be carried out.
 */
public class CommandException extends Exception {

  private static final long serialVersionUID = 1L;

  public CommandException(String message) {
    super(message);
  }

  public CommandException(String message, Throwable cause) {
    super(message, cause);
  }

  public CommandException(Throwable cause) {
    super(cause);
  }
}
