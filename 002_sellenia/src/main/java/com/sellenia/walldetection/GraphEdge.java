package com.sellenia.walldetection;

/**
 * An edge of a {@link ConflictGraph} between its start and end node. Taken as undirected where
 * the other end of a node is asked for.
 */
public class GraphEdge {

    private final Arc id;
    private Assignment start;
    private Assignment end;

    public GraphEdge(Arc id, Assignment start, Assignment end) {
        this.id = id;
        this.start = start;
        this.end = end;
    }

    public Arc getId() {
        return id;
    }

    public Assignment getStart() {
        return start;
    }

    public Assignment getEnd() {
        return end;
    }

    public Assignment getNode1() {
        return start;
    }

    public Assignment getNode2() {
        return end;
    }

    public Assignment first() {
        return start;
    }

    public Assignment second() {
        return end;
    }

    /**
     * @return the key of the end that is not the given one; null when the key is not an end
     */
    public Key other(Key node) {
        if (start.getKey().equals(node)) {
            return end.getKey();
        }
        if (end.getKey().equals(node)) {
            return start.getKey();
        }
        return null;
    }

    boolean touches(Key node) {
        return start.getKey().equals(node) || end.getKey().equals(node);
    }

    void replaceEnd(Assignment oldNode, Assignment newNode) {
        if (start.equals(oldNode)) {
            start = newNode;
        } else if (end.equals(oldNode)) {
            end = newNode;
        }
    }

    @Override
    public String toString() {
        return "E" + id + "(" + start + "-" + end + ")";
    }
}
