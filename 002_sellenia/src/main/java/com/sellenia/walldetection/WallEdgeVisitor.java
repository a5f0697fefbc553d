package com.sellenia.walldetection;

import com.sellenia.math.IDPoint;
import com.sellenia.model.wall.detection.cad.WallEdge;

/**
 * Called once per edge with that edge's two link points, as WallEdgeWorkspace.forEachWall supplies
 * them.
 */
public interface WallEdgeVisitor {
    public void visit(WallEdge w, IDPoint p1, IDPoint p2);
}
