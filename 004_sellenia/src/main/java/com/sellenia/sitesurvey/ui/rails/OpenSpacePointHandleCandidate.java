/*
 * Describes a selectable candidate for one open-space vertex, reporting the vertex's position and
 * building an OpenSpacePointHandle for it through createHandle. Unlike the handle, the constructor
 * does no null checks, so a null model or point only fails when createHandle builds the handle and
 * its constructor throws IllegalArgumentException.
 */
package com.sellenia.sitesurvey.ui.rails;

import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpacePoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PointHandleCandidate;
import com.sellenia.survey.model.map.Position;

public class OpenSpacePointHandleCandidate extends PointHandleCandidate {

    private final RailModel railModel;
    private final OpenSpacePoint openSpacePoint;

    public OpenSpacePointHandleCandidate(RailModel railModel, OpenSpacePoint openSpacePoint) {
        this.railModel = railModel;
        this.openSpacePoint = openSpacePoint;
    }

    @Override
    protected Handle createHandle() {
        return new OpenSpacePointHandle(railModel, openSpacePoint);
    }

    @Override
    public Position getPosition() {
        return openSpacePoint.getPosition();
    }

    @Override
    public int hashCode() {
        // A constant hash still agrees with equals, which compares only the wrapped point; every
        // candidate falls into the same hash bucket.
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        OpenSpacePointHandleCandidate that = (OpenSpacePointHandleCandidate) obj;
        return that.openSpacePoint.equals(openSpacePoint);
    }
}
