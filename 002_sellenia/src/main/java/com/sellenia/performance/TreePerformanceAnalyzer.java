package com.sellenia.performance;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the timings as a tree: a timing started while another is open becomes its child. A key
 * timed several times under the same parent accumulates its time and count in one node.
 */
public class TreePerformanceAnalyzer implements PerformanceAnalyzer {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    /** One timed key under its parent. */
    protected static final class TimingNode {
        private final String key;
        private final TimingNode parent;
        private final Map<String, TimingNode> children = new LinkedHashMap<String, TimingNode>();
        private long totalNanos;
        private int count;
        private long startNanos = -1;

        TimingNode(String key, TimingNode parent) {
            this.key = key;
            this.parent = parent;
        }

        public String getKey() {
            return key;
        }

        public int getCount() {
            return count;
        }

        public double getTotalMs() {
            return totalNanos / 1e6;
        }
    }

    private final TimingNode root = new TimingNode(null, null);
    private TimingNode current = root;

    public synchronized void startTiming(String key) {
        TimingNode child = current.children.get(key);
        if (child == null) {
            child = new TimingNode(key, current);
            current.children.put(key, child);
        }
        child.startNanos = System.nanoTime();
        current = child;
    }

    public synchronized void endTiming() {
        if (current != root) {
            closeCurrent();
        }
    }

    public synchronized void endTiming(String key) {
        TimingNode node = current;
        while (node != root && !node.key.equals(key)) {
            node = node.parent;
        }
        if (node == root) {
            return;
        }
        while (current != node) {
            closeCurrent();
        }
        closeCurrent();
    }

    public synchronized void stopTiming() {
        while (current != root) {
            closeCurrent();
        }
    }

    public synchronized String getCurrentPath() {
        if (current == root) {
            return null;
        }
        return pathOf(current);
    }

    public synchronized String getCurrentKey() {
        return current == root ? null : current.key;
    }

    public synchronized String toXML() {
        StringBuilder sb = new StringBuilder();
        sb.append("<performance>").append(LINE_SEPARATOR);
        for (TimingNode child : root.children.values()) {
            appendXml(sb, child, 1);
        }
        sb.append("</performance>").append(LINE_SEPARATOR);
        return sb.toString();
    }

    public void toStreamAsXml(PrintStream ps) {
        ps.print(toXML());
        ps.flush();
    }

    /**
     * Called when a timing is closed, with the path of the closed timing and the time of this
     * run of it. Subclasses report the timing here.
     */
    protected void timingEnded(String path, long elapsedNanos) {
    }

    private void closeCurrent() {
        long elapsed = System.nanoTime() - current.startNanos;
        current.totalNanos += elapsed;
        current.count++;
        current.startNanos = -1;
        String path = pathOf(current);
        current = current.parent;
        timingEnded(path, elapsed);
    }

    private static String pathOf(TimingNode node) {
        List<String> keys = new ArrayList<String>();
        for (TimingNode n = node; n.parent != null; n = n.parent) {
            keys.add(0, n.key);
        }
        return String.join("/", keys);
    }

    private static void appendXml(StringBuilder sb, TimingNode node, int depth) {
        indent(sb, depth);
        sb.append("<timing key=\"").append(escape(node.key)).append("\" count=\"").append(node.count)
                .append("\" totalMs=\"").append(node.getTotalMs()).append('"');
        if (node.children.isEmpty()) {
            sb.append("/>").append(LINE_SEPARATOR);
            return;
        }
        sb.append('>').append(LINE_SEPARATOR);
        for (TimingNode child : node.children.values()) {
            appendXml(sb, child, depth + 1);
        }
        indent(sb, depth);
        sb.append("</timing>").append(LINE_SEPARATOR);
    }

    private static void indent(StringBuilder sb, int depth) {
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
