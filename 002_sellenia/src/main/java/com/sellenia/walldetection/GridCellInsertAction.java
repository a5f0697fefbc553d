/*
 * Grid visitor that files one edge under each visited cell, creating the cell's set on first use.
 * It also records the cell key in the edge's own cell set, so that removal and queries can later
 * reach exactly those cells.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

import java.util.HashSet;
import java.util.Set;

class GridCellInsertAction implements CellVisitor
{
    final IndexedEdge edge;
    final Set cellSet;
    final GridEdgeIndex grid;

    GridCellInsertAction(GridEdgeIndex grid, IndexedEdge edge, Set cellSet)
    {
        this.grid = grid;
        this.edge = edge;
        this.cellSet = cellSet;
    }

    @Override
    public void visit(IntPair key)
    {
        Set set = (Set) this.grid.edgesByCell.get(key);
        if (set == null)
        {
            set = new HashSet();
            this.grid.edgesByCell.put(key, set);
        }
        set.add(this.edge);
        this.cellSet.add(key);
    }
}
