package com.sellenia.walldetection;

/**
 * Told by a {@link ConflictGraph} about the changes it makes itself.
 */
public interface WallGraph {

    /**
     * A node was removed because no edge uses it any more.
     */
    void removeNodeInfo(Key node);

    void removeEdgeInfo(Arc edge);

    /**
     * An edge was moved from one end node to another.
     */
    void onEdgeSplit(Arc edge, Key oldLeadingNode, Key oldTrailingNode, Key newLeadingNode, Key newTrailingNode);
}
