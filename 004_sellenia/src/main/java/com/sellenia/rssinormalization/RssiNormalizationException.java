package com.sellenia.rssinormalization;

/**
 * Normalization data could not be read or is inconsistent.
 */
public class RssiNormalizationException extends Exception {

  private static final long serialVersionUID = 1L;

  public RssiNormalizationException(String message) {
    super(message);
  }

  public RssiNormalizationException(String message, Throwable cause) {
    super(message, cause);
  }
}
