package com.sellenia.performance.metric;

import java.io.PrintStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the counters and warnings per component, in the order the components first recorded
 * something.
 */
public class DefaultComponentMetrics implements ComponentMetrics {

    /** Component name under which {@link #countTotals()} records the totals. */
    public static final String TOTALS = "totals";

    private static final class Counter {
        final CounterType type;
        final double value;

        Counter(CounterType type, double value) {
            this.type = type;
            this.value = value;
        }
    }

    private static final class Component {
        final Map<String, Counter> counters = new LinkedHashMap<String, Counter>();
        final Map<String, Integer> warnings = new LinkedHashMap<String, Integer>();
    }

    private final Map<String, Component> components = new LinkedHashMap<String, Component>();

    public void addCounter(String component, String name, double value) {
        addCounter(component, CounterType.INFO, name, value);
    }

    public synchronized void addCounter(String component, CounterType type, String name, double value) {
        component(component).counters.put(name, new Counter(type, value));
    }

    public void addWarning(String component, String name) {
        addWarning(component, name, 1);
    }

    public synchronized void addWarning(String component, String name, int count) {
        Map<String, Integer> warnings = component(component).warnings;
        Integer old = warnings.get(name);
        warnings.put(name, old == null ? count : old + count);
    }

    public synchronized int getTotalErrors() {
        return (int) sumCounters(CounterType.ERROR);
    }

    public synchronized int getTotalWarnings() {
        int total = (int) sumCounters(CounterType.WARN);
        for (Component c : components.values()) {
            for (Integer count : c.warnings.values()) {
                total += count;
            }
        }
        return total;
    }

    public synchronized void countTotals() {
        int errors = getTotalErrors();
        int warnings = getTotalWarnings();
        addCounter(TOTALS, CounterType.INFO, "errors", errors);
        addCounter(TOTALS, CounterType.INFO, "warnings", warnings);
    }

    public synchronized void toStreamAsXml(PrintStream ps) {
        ps.println("<metrics>");
        for (Map.Entry<String, Component> c : components.entrySet()) {
            ps.println("  <component name=\"" + escape(c.getKey()) + "\">");
            for (Map.Entry<String, Counter> e : c.getValue().counters.entrySet()) {
                ps.println("    <counter name=\"" + escape(e.getKey()) + "\" type=\"" + e.getValue().type
                        + "\" value=\"" + format(e.getValue().value) + "\"/>");
            }
            for (Map.Entry<String, Integer> e : c.getValue().warnings.entrySet()) {
                ps.println("    <warning name=\"" + escape(e.getKey()) + "\" count=\"" + e.getValue() + "\"/>");
            }
            ps.println("  </component>");
        }
        ps.println("</metrics>");
        ps.flush();
    }

    private Component component(String name) {
        Component c = components.get(name);
        if (c == null) {
            c = new Component();
            components.put(name, c);
        }
        return c;
    }

    private double sumCounters(CounterType type) {
        double sum = 0;
        for (Component c : components.values()) {
            for (Counter counter : c.counters.values()) {
                if (counter.type == type) {
                    sum += counter.value;
                }
            }
        }
        return sum;
    }

    /** Whole numbers are written without a fraction. */
    private static String format(double value) {
        if (value == Math.rint(value) && Math.abs(value) < 1e15) {
            return Long.toString((long) value);
        }
        return Double.toString(value);
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
