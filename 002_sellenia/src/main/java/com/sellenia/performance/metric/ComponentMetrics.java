package com.sellenia.performance.metric;

import java.io.PrintStream;

/**
 * Counters and warnings that the components of a computation record under their names, written
 * as XML at the end.
 */
public interface ComponentMetrics {

    /** Metrics that record nothing, for components that are run without metrics. */
    ComponentMetrics NONE = new NullComponentMetrics();

    /** What a counter tells: plain information, debugging detail, a warning or an error. */
    enum CounterType {
        INFO,
        DEBUG,
        LAYER_DEBUG,
        WARN,
        ERROR
    }

    /** Records an information counter of the component. */
    void addCounter(String component, String name, double value);

    /** Records a counter of the given type of the component; a later value replaces an earlier one. */
    void addCounter(String component, CounterType type, String name, double value);

    /** Counts one occurrence of the named warning of the component. */
    void addWarning(String component, String name);

    /** Counts occurrences of the named warning of the component. */
    void addWarning(String component, String name, int count);

    /** @return the sum of the error counters. */
    int getTotalErrors();

    /** @return the number of warnings plus the sum of the warning counters. */
    int getTotalWarnings();

    /** Records the totals of warnings and errors as counters of their own. */
    void countTotals();

    /** Writes the counters and warnings as XML to the stream. */
    void toStreamAsXml(PrintStream ps);
}
