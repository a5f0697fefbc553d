package com.sellenia.walldetection;

/**
 * Creates the graphs of the wall detection and planning.
 */
public final class GraphFactory {

    private static final GraphFactory INSTANCE = new GraphFactory();

    private GraphFactory() {
    }

    public static GraphFactory getInstance() {
        return INSTANCE;
    }

    public static GraphFactory getDefault() {
        return INSTANCE;
    }

    public ConflictGraph createGraph() {
        return new ConflictGraph();
    }

    public ConflictGraph createConflictGraph() {
        return new ConflictGraph();
    }

    public ConflictGraph createBuilder() {
        return new ConflictGraph();
    }
}
