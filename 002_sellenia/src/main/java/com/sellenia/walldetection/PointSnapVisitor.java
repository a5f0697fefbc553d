/*
 * Snaps a position onto a visited point within the owner's tolerance, storing the match in the
 * shared one-slot array.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.IDPoint;

/**
 * Applies proximity constraint to snap points into clusters.
 *
 */
class PointSnapVisitor implements PointPredicate
{
    final Point2D target;
    final IDPoint[] found;
    final PlanarGraphImpl owner;
    
    PointSnapVisitor(final PlanarGraphImpl owner, final Point2D target, final IDPoint[] found)
    {
        this.owner = owner;
        this.target = target;
        this.found = found;
    }
    
    @Override
    public boolean accepts(final IDPoint point)
    {
        // The bound is inclusive: with a tolerance of 0.5, a point exactly 0.5 away is taken, and
        // false is returned once a match is stored.
        if (point.distance(target) <= owner.tolerance) {
            found[0] = point;
            return false;
        }
        
        return true;
    }
}
