package com.sellenia.walldetection;

/**
 * A directed edge (arc) of a {@link ComponentGraph}, from its source node to its target node.
 * Its id is its index in the graph.
 */
public class ComponentGraphEdge {

    private final int index;
    private final GraphNode source;
    private final GraphNode target;

    public ComponentGraphEdge(int index, GraphNode source, GraphNode target) {
        this.index = index;
        this.source = source;
        this.target = target;
    }

    public int getId() {
        return index;
    }

    public int getIndex() {
        return index;
    }

    public GraphNode getSource() {
        return source;
    }

    public GraphNode getTarget() {
        return target;
    }

    public GraphNode getStart() {
        return source;
    }

    public GraphNode getEnd() {
        return target;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ComponentGraphEdge && ((ComponentGraphEdge) obj).index == index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        return "Edge(" + index + ": " + source.getIndex() + "->" + target.getIndex() + ")";
    }
}
