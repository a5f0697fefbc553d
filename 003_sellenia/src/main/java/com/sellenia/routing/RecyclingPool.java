package com.sellenia.routing;

import java.util.ArrayList;

/**
 * Pool of path nodes of one kind. acquire() hands out a released node (reset) or, when none is
 * free, a new one from the node source; release() takes a node back for reuse.
 */
public class RecyclingPool {

    private final ModelSource source;

    private final ArrayList free = new ArrayList();

    public RecyclingPool(ModelSource source) {
        this.source = source;
    }

    public PathNode acquire() {
        int n = free.size();
        if (n > 0) {
            PathNode node = (PathNode) free.remove(n - 1);
            node.reset();
            return node;
        }
        return source.getModel();
    }

    public void release(PathNode node) {
        free.add(node);
    }
}
