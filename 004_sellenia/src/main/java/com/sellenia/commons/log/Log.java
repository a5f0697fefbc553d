package com.sellenia.commons.log;

import java.util.IllegalFormatException;
import java.util.function.Supplier;

import org.apache.log4j.Logger;

/**
 * A log4j logger whose messages may be printf-style formats; the formatting is done only when the
 * level is enabled.
 */
public final class Log {

  private final Logger logger;

  private Log(Logger logger) {
    this.logger = logger;
  }

  public static Log get(Class<?> type) {
    return new Log(Logger.getLogger(type));
  }

  /** A logger by name, e.g. a topic such as "autoplanner-performance". */
  public static Log get(String name) {
    return new Log(Logger.getLogger(name));
  }

  /**
   * Runs the action and returns its result. When debug is enabled, logs the message formatted with
   * the seconds the action took, e.g. "took %.2f seconds".
   */
  public <T> T benchmark(String message, Supplier<T> action) {
    long start = startTiming();
    T result = action.get();
    if (logger.isDebugEnabled()) {
      logger.debug(format(message, new Object[] {seconds(start)}));
    }
    return result;
  }

  /** A start time for seconds(). */
  public static long startTiming() {
    return System.nanoTime();
  }

  /** Seconds since the start time given by startTiming(). */
  public static double seconds(long start) {
    return (System.nanoTime() - start) / 1e9;
  }

  public boolean isDebugEnabled() {
    return logger.isDebugEnabled();
  }

  public void debug(String message, Object... arguments) {
    if (logger.isDebugEnabled()) {
      logger.debug(format(message, arguments));
    }
  }

  public void info(String message, Object... arguments) {
    if (logger.isInfoEnabled()) {
      logger.info(format(message, arguments));
    }
  }

  public void warn(String message, Object... arguments) {
    logger.warn(format(message, arguments));
  }

  public void error(String message, Object... arguments) {
    logger.error(format(message, arguments));
  }

  private static String format(String message, Object[] arguments) {
    if (arguments == null || arguments.length == 0) {
      return message;
    }
    try {
      return String.format(message, arguments);
    } catch (IllegalFormatException e) {
      return message;
    }
  }
}
