/*
 * Keeps a forest of cycles: roots sit in a set here, while parent and child links live on the
 * cycles themselves. addCycle adds a root or links a child to its parent in both directions, and
 * the write and depth methods walk the tree recursively from the roots.
 */
package com.sellenia.walldetection;

import com.sellenia.math.series.MaximumCalculator;
import com.sellenia.util.Counter;
import com.sellenia.util.text.PrintStreamPool;

import java.io.PrintStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

/**
 * Hierarchy of room tree. Created from list of cycle. Nodes are the cycles and edges between them are the hierarchy level. So
 * directed edge(A, B) means that B is hierarchically deeper cycle - for example room inside the room.
 */
public class CycleHierarchy {
    /**
     * Holds only cycles added without a parent; deeper cycles are reached through getChildren.
     */
    private Set<GraphCycle> rootCycles = new HashSet<>();

    /**
     * An absent parent makes the child a root; otherwise the child is added to the parent's child
     * set and its own parent link is set to that parent.
     */
    public void addCycle(Optional<GraphCycle> parent, GraphCycle child) {

        if (!parent.isPresent()) {
            rootCycles.add(child);
        } else {
            parent.get().addChild(child);
            child.setParent(parent.get());
        }
    }

    public Set<GraphCycle> getRootCycles() {
        return Collections.unmodifiableSet(rootCycles);
    }

    /**
     * Returns a new mutable set built from the child nodes, each cast to GraphCycle.
     */
    public Set<GraphCycle> getChildCycles(GraphCycle cycle) {
        Set<GraphCycle> filtered = new HashSet<>();
        for (CycleNode child : cycle.getChildren()) {
            filtered.add((GraphCycle) child);
        }
        return filtered;
    }

    public void writeHierarchy(PrintStreamPool printStreamPool) {
        Counter counter = new Counter();
        for (GraphCycle parent : rootCycles) {
            writeCycle(printStreamPool, parent, 0, counter);
        }
    }

    /**
     * Depth-first, parent before children: each cycle goes to a stream for its level, named like
     * hierarchy-0 or hierarchy-1, and to the shared hierarchy-levels stream; the counter is
     * updated before writing, so each cycle gets the next number in walk order.
     */
    private void writeCycle(PrintStreamPool printStreamPool, GraphCycle cycle, int level, Counter cycleCounter) {
        cycleCounter.update(1);
        int nextLevel = level + 1;
        String DEBUG_PREFIX = "hierarchy";
        PrintStream printStream = printStreamPool.getOutput(DEBUG_PREFIX + "-" + level);
        PrintStream levelPrintStream = printStreamPool.getOutput(DEBUG_PREFIX + "-levels");
        printStream.println("#" + (cycle.isClockwise() ? "clockwise" : "anticlockwise"));
        levelPrintStream.println("#" + (cycle.isClockwise() ? "clockwise" : "anticlockwise") + " level:" + level);
        cycle.writePoints(printStream, cycleCounter.getValue(), false);
        // In the shared stream the level, not the running number, is passed as the identifier.
        cycle.writePoints(levelPrintStream, level, false);
        for (CycleNode child : cycle.getChildren()) {
            writeCycle(printStreamPool, (GraphCycle) child, nextLevel, cycleCounter);
        }
    }

    /**
     * Roots count as depth 1, so a root with one child and one grandchild gives 3.
     */
    public int getMaxDepth() {
        MaximumCalculator maximumCalculator = new MaximumCalculator();
        for (GraphCycle parent : rootCycles) {
            computeDepth(parent, 1, maximumCalculator);
        }
        return (int) maximumCalculator.getValue();
    }

    private void computeDepth(CycleNode node, int level, MaximumCalculator maximumCalculator) {
        maximumCalculator.update(level);
        int nextLevel = level + 1;
        for (CycleNode child : node.getChildren()) {
            computeDepth(child, nextLevel, maximumCalculator);
        }
    }
}
