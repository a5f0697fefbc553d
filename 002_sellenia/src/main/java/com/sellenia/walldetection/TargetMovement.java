/*
 * Tracks one target's point across rounds: workers set a pending point, and commitPending moves
 * the current point to it and records the move distance.
 */
package com.sellenia.walldetection;

import com.sellenia.geometry2d.Point2D;

class TargetMovement<AdjustmentTarget>
{
    private final AdjustmentTarget target;
    private final Point2D          initialPoint;
    private Point2D                currentPoint;

    private Point2D                pendingPoint    = null;

    /**
     * NaN until the first commit; 0 after a commit with no pending point.
     */
    private double                 lastMoveDistance = Double.NaN;

    public TargetMovement(AdjustmentTarget target, Point2D point)
    {
        this.target = target;
        this.currentPoint = point;
        this.initialPoint = new Point2D(point);
    }

    public void setPendingPoint(Point2D point)
    {
        pendingPoint = new Point2D(point.getX(), point.getY());
    }

    public boolean commitPending()
    {
        if (pendingPoint == null)
        {
            lastMoveDistance = 0;
            return false;
        }
        else
        {
            boolean hasMoved = true;
            double  distance = currentPoint.distance(pendingPoint);

            // Moves under 0.1 still take effect but are reported as standing still; for example, a
            // move from (0,0) to (0.05,0) returns false.
            if (distance < 0.1)
            {
                hasMoved = false;
            }

            currentPoint = pendingPoint;
            pendingPoint = null;
            lastMoveDistance = distance;

            return hasMoved;
        }
    }

    public double getLastMoveDistance()
    {
        return lastMoveDistance;
    }

    public Point2D getCurrentPoint()
    {
        return currentPoint;
    }
}
