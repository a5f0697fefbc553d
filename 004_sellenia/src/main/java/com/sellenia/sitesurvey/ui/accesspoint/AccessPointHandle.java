/*
 * A draggable map handle for one composite access point. Moving it changes the access point's
 * position on its current map, and delete() returns a command whose execute asks the service to
 * remove the access point from the map. The handle reports the position of the candidate that
 * created it. Two handles are equal when they are of the same class and have equal services and
 * equal access points.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.service.accesspoint.AccessPointService;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

public class AccessPointHandle extends AbstractHandle {

    private final CompositeAccessPoint accessPoint;
    private final AccessPointService accessPointService;
    private final AccessPointHandleCandidate accessPointHandleCandidate;

    public AccessPointHandle(AccessPointService accessPointService, 
                             CompositeAccessPoint accessPoint, 
                             AccessPointHandleCandidate accessPointHandleCandidate) {
        this.accessPointService = accessPointService;
        this.accessPoint = accessPoint;
        this.accessPointHandleCandidate = accessPointHandleCandidate;
    }

    @Override
    public void moveTo(Point<Double> point) {
        // Only the coordinates change; the new position is created on the same map as the old one.
        accessPoint.setPosition(accessPoint.getPosition().createPositionOnSameMap(point));
    }

    @Override
    public Command delete() {
        return new Command() {
            @Override
            public void execute() throws CommandException {
                accessPointService.deleteCompositeAccessPointFromMap(accessPoint);
            }

            @Override
            public void undo() {
            }

            @Override
            public void redo() {
            }
        };
    }
    
    @Override
    public Position getPosition() {
        // Reads the position through the candidate, which in turn reads the access point's
        // position.
        return accessPointHandleCandidate.getPosition();
    }

    public CompositeAccessPoint getAccessPoint() {
        return accessPoint;
    }

    @Override
    public double getDragThreshold() {
        return 15;
    }

    @Override
    public int hashCode() {
        // Hashes the access point alone; this stays consistent with equals, because equal handles
        // always have equal access points.
        return accessPoint.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // Requires the exact same class, so instances of subclasses never compare equal to this
        // class.
        if (!obj.getClass().equals(getClass()))
            return false;
        AccessPointHandle that = (AccessPointHandle) obj;
        return that.accessPointService.equals(accessPointService) &&
               that.accessPoint.equals(accessPoint);
    }
}
