package com.sellenia.performance.metric;

import java.io.PrintStream;

/**
 * Records nothing; see {@link ComponentMetrics#NONE}.
 */
public class NullComponentMetrics implements ComponentMetrics {

    public void addCounter(String component, String name, double value) {
    }

    public void addCounter(String component, CounterType type, String name, double value) {
    }

    public void addWarning(String component, String name) {
    }

    public void addWarning(String component, String name, int count) {
    }

    public int getTotalErrors() {
        return 0;
    }

    public int getTotalWarnings() {
        return 0;
    }

    public void countTotals() {
    }

    public void toStreamAsXml(PrintStream ps) {
    }
}
