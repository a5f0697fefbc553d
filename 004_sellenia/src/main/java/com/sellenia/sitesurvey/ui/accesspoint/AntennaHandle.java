/*
 * Provides a map handle that lets the user turn a simulated access point's directional antenna by
 * dragging. moveTo measures the vector from the access point's position to the dragged point,
 * converts it to a compass angle, and writes that angle back through setAntennaDirection. The
 * handle's position and the access point both come from the AntennaPointHandleCandidate passed to
 * the constructor. Equality is based on that candidate, so two handles built from equal candidates
 * count as the same handle.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.EmptyCommand;
import com.sellenia.survey.model.map.Position;

@SuppressWarnings("synthetic-access")
public class AntennaHandle extends AbstractHandle {

    /**
     * Holds the candidate that created this handle; it supplies both the access point being edited
     * and the handle's screen-derived position.
     */
    private final AntennaPointHandleCandidate antennaPointHandleCandidate;

    public AntennaHandle(AntennaPointHandleCandidate antennaPointHandleCandidate) {
        this.antennaPointHandleCandidate = antennaPointHandleCandidate;
    }

    /**
     * The antenna marker belongs to the access point itself, so it cannot be deleted, and delete
     * returns a command that does nothing.
     */
    @Override
    public boolean canDelete() {
        return false;
    }

    @Override
    public Command delete() {
        return new EmptyCommand();
    }

    @Override
    public void moveTo(Point<Double> towards) {
        SimulatedAccessPoint ap = antennaPointHandleCandidate.getAccessPoint();
        Point<Double> apPoint = ap.getOwner().getPosition().getPoint();
        // Both ends are flipped before the vector is formed, so the y axis points up and the angle
        // math works in ordinary Cartesian orientation.
        Vector2D toAntenna = flipYaxis(apPoint).vectorTo(flipYaxis(towards));
        // A drag onto the access point's own position gives a zero-length vector with no
        // direction, so the antenna direction is left unchanged.
        if (toAntenna.getLength() == 0.0) {
            return;
        }

        Vector2D north = new Vector2D(0.0, 1.0);
        // The signed angle is measured against the unit vector pointing north, (0, 1) in the
        // flipped coordinates.
        double cartesianAngle = toAntenna.calculateSignedAngle(north);
        ap.setAntennaDirection(getAntennaAngle(cartesianAngle));
    }

    /**
     * Converts radians to degrees and folds negative results into the 0 to 360 range. For example,
     * -π/2 becomes -90 and is stored as 270.
     */
    private double getAntennaAngle(double angle) {
        double degrees = Math.toDegrees(angle);
        if (degrees < 0) {
            degrees = 360 + degrees;
        }
        return degrees;
    }

    /**
     * Mirrors the point over the x axis so that direction vectors are computed with the y axis pointing up.
     */
    private Point<Double> flipYaxis(Point<Double> point) {
        return new Point<Double>(point.getX(), -point.getY());
    }

    @Override
    public Position getPosition() {
        return antennaPointHandleCandidate.getPosition();
    }

    @Override
    public boolean isSolo() {
        return true;
    }

    /**
     * A constant hash code keeps hashCode consistent with equals, which compares candidates,
     * because every instance returns the same value.
     */
    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Exact class comparison means a subclass instance never equals an AntennaHandle.
        if (obj.getClass() != AntennaHandle.this.getClass()) {
            return false;
        }
        final AntennaHandle that = (AntennaHandle) obj;
        return that.antennaPointHandleCandidate.equals(this.antennaPointHandleCandidate);
    }
}
