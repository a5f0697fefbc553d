package com.sellenia.log;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a log message of several lines: each add() appends one line, build() joins them with
 * the platform line separator.
 */
public final class LogMsg {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private final List<String> lines = new ArrayList<String>();

    private LogMsg() {
    }

    public static LogMsg create() {
        return new LogMsg();
    }

    public LogMsg add(String line) {
        lines.add(line);
        return this;
    }

    public String build() {
        return String.join(LINE_SEPARATOR, lines);
    }

    public String toString() {
        return build();
    }
}
