package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;

import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

/**
 * The position of one target during an iterative adjustment: the current position, the pending
 * one computed in this round and the areas it was computed in.
 */
public class PointTracker<AdjustmentTarget> {

    /** Moves shorter than this count as converged. */
    static final double MIN_MOVE = 1e-3;

    private final AdjustmentTarget target;
    private Point2D position;
    private Point2D pending;
    private List<MultiPolygon2D> polygons = Collections.emptyList();
    private double lastDistance;

    public PointTracker(AdjustmentTarget target, Point2D start) {
        this.target = target;
        this.position = start;
    }

    public AdjustmentTarget getTarget() {
        return target;
    }

    public synchronized Point2D getPosition() {
        return position;
    }

    /**
     * Sets the position the next {@link #advance()} moves to.
     */
    public synchronized void setPending(Point2D point, List<MultiPolygon2D> areas) {
        this.pending = point;
        this.polygons = areas != null ? areas : Collections.<MultiPolygon2D>emptyList();
    }

    /**
     * Moves to the pending position.
     *
     * @return true when the move was longer than {@link #MIN_MOVE}
     */
    public synchronized boolean advance() {
        if (pending == null) {
            lastDistance = 0d;
            return false;
        }
        lastDistance = position.distance(pending);
        position = pending;
        pending = null;
        return lastDistance > MIN_MOVE;
    }

    /**
     * @return the length of the last move
     */
    public synchronized double getLastDistance() {
        return lastDistance;
    }

    public synchronized List<MultiPolygon2D> getPolygons() {
        return polygons;
    }

    public synchronized void print(PrintStream out, int iteration) {
        out.println(position.getX() + "\t" + position.getY() + "\t" + iteration + "\t" + lastDistance);
    }
}
