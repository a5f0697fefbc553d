/*
 * Grid visitor that gathers the edges filed in each visited cell into one caller-supplied set.
 * Cells without an entry add nothing, and an edge found in several cells appears once.
 */
package com.sellenia.walldetection;

import com.sellenia.util.collections.IntPair;

import java.util.Set;

class GridCellCollectAction implements CellVisitor
{
    final Set collected;

    final GridEdgeIndex grid;

    GridCellCollectAction(GridEdgeIndex grid, Set collected)
    {
        this.grid = grid;
        this.collected = collected;
    }

    @Override
    public void visit(IntPair key)
    {
        Set set = (Set) this.grid.edgesByCell.get(key);
        if (set != null)
        {
            collected.addAll(set);
        }
    }
}
