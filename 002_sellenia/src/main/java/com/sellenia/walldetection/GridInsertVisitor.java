/*
 * Cell visitor behind SpatialGrid.add: for each visited cell it adds the edge to that cell's set
 * and records the cell in the edge's own cell set, keeping both maps consistent.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Edge2D;
import com.sellenia.util.collections.IntPair;

import java.util.HashSet;
import java.util.Set;

/**
 * Registers the edge in each visited cell and records the cell for the edge.
 */
class GridInsertVisitor implements SpatialGridCellVisitor {
    final Edge2D edge;
    final Set edgeSet;
    final SpatialGrid grid;

    GridInsertVisitor(SpatialGrid grid, Edge2D edge, Set edgeSet) {
        this.grid = grid;
        this.edge = edge;
        this.edgeSet = edgeSet;
    }

    @Override
    public void visitCell(final IntPair cell) {
        Set cellEdgeSet = (Set) grid.cellEdges.get(cell);
        // Cell sets are created lazily, so cellEdges holds only cells that have received an edge.
        if (cellEdgeSet == null) {
            cellEdgeSet = new HashSet();
            grid.cellEdges.put(cell, cellEdgeSet);
        }
        cellEdgeSet.add(edge);
        edgeSet.add(cell);
    }
}
