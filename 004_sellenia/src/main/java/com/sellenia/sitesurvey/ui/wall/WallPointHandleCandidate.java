/*
 * Offers one wall point as a pick target. It reports the point's current position, and when chosen
 * it builds a WallPointHandle over the same service and point. Two candidates are equal when they
 * are the same class and wrap equal wall points.
 */
package com.sellenia.sitesurvey.ui.wall;

import com.sellenia.sitesurvey.model.walls.WallPoint;
import com.sellenia.sitesurvey.service.wall.WallService;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class WallPointHandleCandidate extends PointHandleCandidate {

    private final WallService wallService;
    private final WallPoint wallPoint;

    public WallPointHandleCandidate(WallService wallSystem, WallPoint wallPoint) {
        wallService = wallSystem;
        this.wallPoint = wallPoint;
    }

    @Override
    protected Handle createHandle() {
        return new WallPointHandle(wallService, wallPoint);
    }

    @Override
    public Position getPosition() {
        return wallPoint.getPosition();
    }

    @Override
    public int hashCode() {
        // Every instance returns the same hash, so the hash agrees with equals whatever
        // WallPoint's own hash does, and lookups rest on equals alone.
        return 491;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        if (!obj.getClass().equals(getClass()))
            return false;

        WallPointHandleCandidate that = (WallPointHandleCandidate)obj;
        return that.wallPoint.equals(this.wallPoint);
    }

}
