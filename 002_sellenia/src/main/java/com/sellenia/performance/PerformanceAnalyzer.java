package com.sellenia.performance;

import com.sellenia.survey.rails.NullPerformanceAnalyzer;

import java.io.PrintStream;

/**
 * Measures the time spent in nested, named parts of a computation. Each startTiming opens a
 * timing under the one currently open; endTiming closes it again. The collected timings can be
 * written as XML.
 */
public interface PerformanceAnalyzer {

    /** An analyzer that measures nothing, for components that are run without analysis. */
    PerformanceAnalyzer NONE = new NullPerformanceAnalyzer();

    /** Opens a timing with the given key under the timing currently open. */
    void startTiming(String key);

    /** Closes the innermost open timing. */
    void endTiming();

    /** Closes the innermost open timing with the given key, and every timing opened inside it. */
    void endTiming(String key);

    /** Closes every open timing. */
    void stopTiming();

    /** @return the keys of the open timings, outermost first, joined by '/'; null if none is open. */
    String getCurrentPath();

    /** @return the key of the innermost open timing; null if none is open. */
    String getCurrentKey();

    /** @return the collected timings as XML. */
    String toXML();

    /** Writes the collected timings as XML to the stream. */
    void toStreamAsXml(PrintStream ps);
}
