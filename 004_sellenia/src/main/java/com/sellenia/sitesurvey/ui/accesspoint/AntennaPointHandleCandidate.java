/*
 * Places the draggable antenna marker a fixed number of screen pixels away from its simulated
 * access point, in the direction the antenna points. getPosition converts the model position to
 * the screen with the transform, offsets it there, and maps the result back into a model Position
 * on the same map. createHandle produces the AntennaHandle that later reads the access point back
 * through getAccessPoint.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class AntennaPointHandleCandidate extends PointHandleCandidate {

    /**
     * The offset is measured in screen pixels, so the marker stays the same distance from the
     * access point at any zoom.
     */
    public static final int MARKER_RADIUS_IN_PIXELS = 12;
    private final SimulatedAccessPoint ap;
    private final Transform transform;

    public AntennaPointHandleCandidate(SimulatedAccessPoint ap, Transform transform) {
        this.ap = ap;
        this.transform = transform;
    }

    @Override
    protected Handle createHandle() {
        return new AntennaHandle(this);
    }

    @Override
    public Position getPosition() {
        // For example, a direction of 0 (north) becomes a Cartesian angle of 90, which gives xoff
        // 0 and yoff 12. The marker is then drawn 12 pixels straight up.
        double cartesianAngle = getCartesianAngle(this.ap.getAntennaDirection());

        double xoff = (Math.cos(Math.toRadians(cartesianAngle)) * MARKER_RADIUS_IN_PIXELS);
        double yoff = (Math.sin(Math.toRadians(cartesianAngle)) * MARKER_RADIUS_IN_PIXELS);

        Point<Double> onscreen = this.transform.transform(this.ap.getOwner().getPosition().getPoint());
        // yoff is subtracted because screen y grows downward while the angle is Cartesian.
        Point<Double> antennaHandlePoint = onscreen.offset(xoff, -yoff);

        Point<Double> inModel = this.transform.inverseTransform(antennaHandlePoint);
        return this.ap.getOwner().getPosition().createPositionOnSameMap(inModel);
    }

    /**
     * Turns a clockwise-from-north compass bearing into a counter-clockwise-from-east angle. For
     * example, 90 (east) becomes 0 and 180 (south) becomes -90.
     */
    private double getCartesianAngle(double clockWiseAngleFromNorth) {
        return -clockWiseAngleFromNorth + 90;
    }

    public SimulatedAccessPoint getAccessPoint() {
        return this.ap;
    }

    @Override
    public int hashCode() {
        return this.ap.hashCode();
    }

    /**
     * The transform is part of equality, so the same access point under a different transform
     * makes a different candidate. hashCode uses only the access point, which stays consistent
     * with this.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj.getClass() != AntennaPointHandleCandidate.this.getClass()) {
            return false;
        }
        final AntennaPointHandleCandidate that = (AntennaPointHandleCandidate) obj;
        return that.ap.equals(this.ap) && that.transform.equals(this.transform);
    }

}
