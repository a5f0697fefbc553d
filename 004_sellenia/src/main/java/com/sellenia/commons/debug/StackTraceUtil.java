package com.sellenia.commons.debug;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Remembers the stack at construction, when enabled, so that it can be shown later (e.g. where a
 * still-open operation was started). Disabled, it costs nothing and formats a short note.
 */
public class StackTraceUtil {

  private final Throwable origin;

  public StackTraceUtil(boolean enabled) {
    this.origin = enabled ? new Throwable("created here") : null;
  }

  public String format() {
    if (origin == null) {
      return "(stack trace not recorded; enable debug logging to record it)";
    }
    StringWriter out = new StringWriter();
    origin.printStackTrace(new PrintWriter(out));
    return out.toString();
  }
}
