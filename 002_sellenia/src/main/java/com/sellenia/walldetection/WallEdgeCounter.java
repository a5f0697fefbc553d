/*
 * Adds one to a shared Counter for each visited edge that has at least one visible layer in the
 * owning workspace. It ignores the two link points it is passed.
 */
package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallEdge;
import com.sellenia.util.Counter;

class WallEdgeCounter implements WallEdgeVisitor {
    final Counter counter;
    final WallEdgeWorkspace owner;

    WallEdgeCounter(WallEdgeWorkspace owner, Counter counter) {
        this.owner = owner;
        this.counter = counter;
    }

    @Override
    public void visit(WallEdge wall, IDPoint point1, IDPoint point2) {
        if (owner.hasVisibleLayer(wall))
            counter.update(1);
    }
}
