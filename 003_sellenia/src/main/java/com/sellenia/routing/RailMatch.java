package com.sellenia.routing;

/**
 * Result of placing a map point on a rail: the rail (segment) id, the position along it and the
 * distance of the point from that position.
 */
class RailMatch {

    private int position;
    private int segment;
    private double distance;

    /** An empty match: position 0 on segment 0, at infinite distance. */
    RailMatch() {
        this(0, 0, Double.POSITIVE_INFINITY);
    }

    RailMatch(int position, int segment, double distance) {
        this.position = position;
        this.segment = segment;
        this.distance = distance;
    }

    /** Sets the position and the segment; the distance is kept. */
    void set(int position, int segment) {
        this.position = position;
        this.segment = segment;
    }

    int getPosition() {
        return position;
    }

    int getSegment() {
        return segment;
    }

    double getDistance() {
        return distance;
    }
}
