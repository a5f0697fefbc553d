/*
 * Carries out one drag step of a rail point toward a target point, deciding whether to snap it
 * onto the nearest open-space segment and whether to create, keep, replace or remove its
 * open-space link. move is the single entry point. The helpers re-query the model for the nearest
 * segment and the current link each time they are used, so every decision reflects the model as it
 * is at that moment. The point ends up either at the target position on its own map or at the
 * target's projection onto the nearest open-space segment.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.transform.Transform;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpaceSegment;
import com.sellenia.sitesurvey.model.rails.openspace.RailPointOpenSpaceLink;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.survey.model.map.Position;

public class RailPointMoving {
    private final Transform       transform;
    private final RailPoint       railPoint;
    private final Point<Double>   point;
    private final RailModel       railModel;
    private final int             snapThreshold;

    public RailPointMoving(Transform transform, RailPoint railPoint,
            Point<Double> point, RailModel railModel, int snapThreshold) {
        this.transform = transform;
        this.railPoint = railPoint;
        this.point = point;
        this.railModel = railModel;
        this.snapThreshold = snapThreshold;
    }

    public void move() {
        // With no open-space segment in the model, the point simply moves to the target.
        if (hasNearsetOpenSpaceSegment()) {
            moveInRelationToOpenSpaceSegment();
            return;
        }
        moveToTargetPosition();
    }

    /**
     * Keeps the rail point's map and takes only the coordinates from the dragged point.
     */
    private Position targetPosition() {
        return railPoint.getPosition().createPositionOnSameMap(point);
    }

    private Position linkPosition() {
        return nearestOpenSpaceSegment().projectedPosition(point);
    }

    private OpenSpaceSegment nearestOpenSpaceSegment() {
        return railModel.findNearestOpenSpaceSegment(targetPosition());
    }

    private boolean isLinkedToOpenSpace() {
        return railModel.isLinkedToOpenSpace(railPoint);
    }

    private void unlink() {
        railModel.removeLink(currentLink());
    }

    private void moveToTargetPosition() {
        moveTo(targetPosition());
    }

    private void moveToLinkPosition() {
        moveTo(linkPosition());
    }

    private void moveTo(Position position) {
        railPoint.setPosition(position);
    }

    private boolean hasNearsetOpenSpaceSegment() {
        return nearestOpenSpaceSegment() != null;
    }

    /**
     * Example: with a threshold of 5, a target 3 away from its projection onto the nearest segment
     * snaps, while one 8 away does not; the distance is measured through the transform.
     */
    private boolean positionWithinSnapToOpenSpaceDistance() {
        return targetPosition().isWithinDistance(linkPosition(), snapThreshold, transform);
    }

    private void link() {
        railModel.link(railPoint, nearestOpenSpace());
        moveToLinkPosition();
    }

    private OpenSpace nearestOpenSpace() {
        return nearestOpenSpaceSegment().getOpenSpace();
    }

    private boolean canLink() {
        return railModel.canLink(nearestOpenSpace(), railPoint);
    }

    private RailPointOpenSpaceLink currentLink() {
        return railModel.findLinkByRailPoint(railPoint);
    }

    /**
     * A free point snaps and links only when the model allows linking it to that open space;
     * otherwise it follows the target.
     */
    private void moveFreeRailPointWithinLinkDistance() {
        if (canLink()) {
            link();
        } else {
            moveToTargetPosition();
        }
    }

    private void moveLinkInExistingOpenSpace() {
        moveToLinkPosition();
    }

    /**
     * The old link is dropped before trying the new open space, so the point is left unlinked if
     * canLink then refuses.
     */
    private void moveLinkToOtherOpenSpace() {
        unlink();
        moveFreeRailPointWithinLinkDistance();
    }

    /**
     * Only reached for linked points; true when the nearest segment belongs to the open space the
     * point is already linked to.
     */
    private boolean isInExistingOpenSpace() {
        OpenSpaceSegment segment = nearestOpenSpaceSegment();
        return currentLink().getOpenSpace().contains(segment);
    }

    private void moveInRelationToOpenSpaceSegment() {
        if (positionWithinSnapToOpenSpaceDistance()) {
            if (isLinkedToOpenSpace()) {
                moveLinkedRailPoint();
            } else {
                moveFreeRailPointWithinLinkDistance();
            }
        } else {
            // Out of snap range, any existing link is removed before the point moves freely.
            if (isLinkedToOpenSpace()) {
                unlink();
            }
            moveToTargetPosition();
        }
    }

    private void moveLinkedRailPoint() {
        if (isInExistingOpenSpace()) {
            moveLinkInExistingOpenSpace();
        } else {
            moveLinkToOtherOpenSpace();
        }
    }
}
