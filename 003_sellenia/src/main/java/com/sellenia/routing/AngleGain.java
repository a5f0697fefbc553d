package com.sellenia.routing;

/**
 * One point of an antenna pattern: an angle in radians and the gain in dBi at that angle.
 * Ordered by angle, so a pattern can be sorted for interpolation.
 */
class AngleGain implements Comparable {

    private final double angle;
    private final double gain;

    AngleGain(double angle, double gain) {
        this.angle = angle;
        this.gain = gain;
    }

    double getAngle() {
        return angle;
    }

    double getGain() {
        return gain;
    }

    public int compareTo(Object o) {
        return Double.compare(angle, ((AngleGain) o).angle);
    }

    public String toString() {
        return angle + " rad: " + gain + " dBi";
    }
}
