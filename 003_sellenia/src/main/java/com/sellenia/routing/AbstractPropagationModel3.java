/*
 * Computes the received signal strength at a point from a transmitter at a fixed location. The
 * planar distance is scaled by the attenuation factor and combined with a height offset. That
 * distance and the receiver's elevation and azimuth go to the 3D propagation object. Wall loss,
 * supplied by the subclass through computeWallAttenuation, is then subtracted, and the result is
 * clamped at the signal floor.
 */
package com.sellenia.routing;

import com.sellenia.geometry.Edge;
import com.sellenia.geometry.Point;
import com.sellenia.math.radio.threed.PropagationWorkspace;
import com.sellenia.math.radio.threed.RadioSignalPropagation3D;

public abstract class AbstractPropagationModel3 implements PropagationModel3 {
    private final Point location;
    private final double height;

    private final RadioSignalPropagation3D propagation;
    private final double attenuationFactor;

    public AbstractPropagationModel3(Point location, RadioSignalPropagation3D propagation,
            double height, double attenuationFactor) {
        this.height = height;
        this.location = location;
        this.propagation = propagation;
        this.attenuationFactor = attenuationFactor;
    }

    public double getTransmitterElevation() {
        return propagation.getTransmitterAntennaElevationInDegrees();
    }

    public double getTransmitterAzimuth() {
        return propagation.getTransmitterAntennaAzimuthInDegrees();
    }

    public Point getLocation() {
        return location;
    }

    public RadioSignalPropagation3D getPropagation() {
        return propagation;
    }

    public double getAttenuationFactor() {
        return attenuationFactor;
    }

    /**
     * Example: planar distance 10 with factor 0.5 gives 5; height 4 gives an offset of 3; the
     * result is sqrt(25 + 9) ≈ 5.83.
     */
    public double getEffectiveDistance(Point point) {
        double distance = location.distance(point) * attenuationFactor;

        // The offset is measured from 1.0, so height 1.0 adds nothing, and heights 0 and 2 add the
        // same amount.
        double heightOffset = Math.abs(height - 1.0);
        distance = Math.sqrt(distance * distance + heightOffset * heightOffset);
        // Distances below 1 are raised to 1, so a point at the transmitter location with height 1
        // gets 1 rather than 0.
        if (distance < 1.0) {
            distance = 1.0;
        }
        return distance;
    }

    private static final double SIGNAL_FLOOR = -110.0;

    public double computeReceivedSignal(Point point, double elevation,
            double azimuth, PropagationWorkspace workspace) {
        // Returns NaN before any distance is computed when there is no location or the factor is
        // NaN.
        if (location == null || Double.isNaN(attenuationFactor)) {
            return Double.NaN;
        }
        double distance = getEffectiveDistance(point);
        double signal = propagation.getReceivedSignalStrength(distance,
                elevation, azimuth);

        // Only signals above the floor pay for a wall check. The margin passed is the headroom
        // above the floor, e.g. -80 gives 30.
        if (signal > SIGNAL_FLOOR) {
            double effective = signal - SIGNAL_FLOOR;
            Edge edge = new Edge(location, point);
            double computedWall = computeWallAttenuation(edge, effective,
                    workspace);
            // A NaN wall result sends the signal straight to the floor instead of propagating NaN.
            if (Double.isNaN(computedWall)) {
                signal = SIGNAL_FLOOR;
            } else {
                signal -= computedWall;
            }
        }

        return Math.max(signal, SIGNAL_FLOOR);
    }
}
