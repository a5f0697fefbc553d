package com.sellenia.walldetection;

import com.sellenia.geometry2d.MultiPolygon2D;
import com.sellenia.geometry2d.Point2D;
import com.sellenia.math.series.VarianceMinMax;

import java.io.PrintStream;
import java.util.List;
import java.util.Optional;

/**
 * The state for a location.
 *
 * @param <AdjustmentTarget> the target type
 */
class LocationState<AdjustmentTarget> {

    private final AdjustmentTarget target;

    /**
     * A copy, so later position changes do not affect it.
     */
    private final Point2D initialPosition;

    // The current location
    private Point2D position;

    // The candidate for the next location
    private Point2D pendingPosition = null;

    // The candidate areas
    private List<MultiPolygon2D> candidateAreas;

    /**
     * NaN until the first commitMove or fixed setPendingPosition. hasConverged commits every
     * location before reading it.
     */
    private double lastMovement = Double.NaN;
    private boolean fixed = false;

    // Quality it self
    private Optional<VarianceMinMax> quality = Optional.empty();

    // Rank of the location in the order sorted by quality
    private int rank;

    public LocationState(AdjustmentTarget target, Point2D position) {
        this.target = target;
        this.position = position;
        this.initialPosition = new Point2D(position);
        this.fixed = false;
    }

    AdjustmentTarget getTarget() {
        return target;
    }

    public void fix() {
        this.fixed = true;
    }

    public boolean isMovable() {
        return !fixed;
    }

    public void setCandidateAreas(List<MultiPolygon2D> candidateAreas) {
        this.candidateAreas = candidateAreas;
        // New areas invalidate the old quality, so computeVariance has to run again before
        // ranking.
        this.quality = Optional.empty();
    }

    public List<MultiPolygon2D> getCandidateAreas() {
        return this.candidateAreas;
    }

    public void setQuality(VarianceMinMax quality) {
        this.quality = Optional.ofNullable(quality);
    }

    public Optional<VarianceMinMax> getQuality() {
        return this.quality;
    }

    public void setPendingPosition(Point2D position) {
        // A fixed location discards the candidate and reports zero movement, so commitMove returns
        // false.
        if (fixed) {
            // If we are fixed we do not move
            this.pendingPosition = null;
            this.lastMovement = 0;
        } else {
            // Copies the point, so later changes by the caller do not reach the pending position.
            this.pendingPosition = new Point2D(position.getX(), position.getY());
        }
    }

    public boolean commitMove() {
        if (pendingPosition == null) {
            // No Change possible (or required)
            this.lastMovement = 0;
            return false;
        }

        boolean change = true;

        // A move under 0.1 is still applied and recorded in lastMovement, but it is reported as no
        // change and counts toward the fixed share.
        final double distance = position.distance(pendingPosition);
        if (distance < 0.1) {
            // Movements below 0.1 do not count as a change
            change = false;
        }

        position = pendingPosition;
        pendingPosition = null;
        lastMovement = distance;

        return change;

    }

    public double getLastMovement() {
        return this.lastMovement;
    }

    public Point2D getPosition() {
        return position;
    }

    public void printPosition(PrintStream out, int i) {
        out.println(position.getX() + "\t" + position.getY() + "\t" + i);
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public int getRank() {
        return rank;
    }

}
