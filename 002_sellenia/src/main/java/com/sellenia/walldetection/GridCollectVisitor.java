/*
 * Cell visitor that adds every edge stored in each visited cell to a caller-supplied set;
 * SpatialGrid uses it to query edges it never indexed.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

import java.util.Set;

/**
 * Collects the edges of each visited cell.
 */
class GridCollectVisitor implements SpatialGridCellVisitor {
    final Set collected;
    final SpatialGrid grid;

    GridCollectVisitor(SpatialGrid grid, Set collected) {
        this.grid = grid;
        this.collected = collected;
    }

    @Override
    public void visitCell(final IntPair cell) {
        // Cells that never received an edge have no entry and add nothing.
        Set cellEdgeSet = (Set) grid.cellEdges.get(cell);
        if (cellEdgeSet != null) {
            collected.addAll(cellEdgeSet);
        }
    }
}
