package com.sellenia.commons.exception;

/**
 * Thrown where the code reached a state that only a programming mistake can cause.
 */
public class ProgrammingError extends RuntimeException {

  private static final long serialVersionUID = 1L;

  public ProgrammingError() {
    super();
  }

  public ProgrammingError(String message) {
    super(message);
  }

  public ProgrammingError(Throwable cause) {
    super(cause);
  }

  public ProgrammingError(String message, Throwable cause) {
    super(message, cause);
  }
}
