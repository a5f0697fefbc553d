package com.sellenia.walldetection;

/**
 * A node of a {@link ComponentGraph}. Its id is its index in the graph.
 */
public class GraphNode {

    private final int index;

    public GraphNode(int index) {
        this.index = index;
    }

    public int getId() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public int intValue() {
        return index;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof GraphNode && ((GraphNode) obj).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "Node(" + index + ")";
    }
}
