/*
 * Wraps one wall point as a map handle. Moving the handle updates the point's position, and delete
 * and deleteWallSegmentLeadingTo return commands that call the wall service only when executed.
 * Equality follows the wall point, and isConnectedTo asks the service for the point's segments to
 * test adjacency to another handle.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.commons.geometry.Point;
import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.AbstractHandle;
import com.sellenia.survey.command.Command;
import com.sellenia.survey.command.CommandException;
import com.sellenia.survey.model.map.Position;

import java.util.List;

public class WallPointHandle extends AbstractHandle {

    private final WallService wallService;
    private final WallPoint wallPoint;

    public WallPointHandle(WallService wallSystem, WallPoint wallPoint) {
        this.wallService = wallSystem;
        this.wallPoint = wallPoint;
    }

    public Command delete() {
        return new Command() {
            public void execute() throws CommandException {
                wallService.deleteWallPointWithConnectedSegments(wallPoint);
            }

            public void redo() {

            }

            public void undo() {

            }
        };
    }
    
    public Command deleteWallSegmentLeadingTo(final WallPointHandle otherEnd) {
        return new Command() {
            public void execute() throws CommandException {
                wallService.deleteWallByEndPoints(getWallPoint(), otherEnd.getWallPoint());
            }

            public void redo() {

            }

            public void undo() {

            }
        };
    }

    public void moveTo(Point<Double> position) {
        // The new position is derived from the current one through createPositionOnSameMap, so
        // callers supply only a point and no map.
        wallPoint.setPosition(wallPoint.getPosition().createPositionOnSameMap(position));
    }

    public Position getPosition() {
        return wallPoint.getPosition();
    }

    public WallPoint getWallPoint() {
        return wallPoint;
    }
    
    /**
     * Every handle returns the same hash, which stays consistent with equals because equal handles
     * always share it.
     */
    public int hashCode() {
        return 9031;
    }

    public boolean isConnectedTo(WallPointHandle otherEnd) {
        // Returns true as soon as any segment attached to this point also holds the other handle's
        // point; with no attached segments the result is false.
        List<WallSegment> connectedWallSegments = wallService.getConnectedWallSegments(wallPoint);
        for (WallSegment wallSegment : connectedWallSegments) {
            if (wallSegment.hasPoint(otherEnd.getWallPoint())) {
                return true;
            }
        }
        return false;
    }
    
    public boolean equals(Object obj) {
        if(obj == null) {
            return false;
        }
        if (!obj.getClass().equals(this.getClass())) {
            return false;
        }
        WallPointHandle that = (WallPointHandle) obj;
        return that.wallPoint.equals(this.wallPoint);
    }
}
