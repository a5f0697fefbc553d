/*
 * Creates rail points, rail segments and open spaces, adds each one to the shared RailModel and
 * returns it. Overloads that take raw geometry first turn it into a Position or an Area through
 * the map that ActiveMapSelection currently holds, so they need a selected map. The Position and
 * Area overloads don't use the selection.
 */
package com.sellenia.survey.application.rails;

import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.model.map.selection.ActiveMapSelection;
import com.sellenia.sitesurvey.model.rails.RailModel;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.rails.point.RailPoint;
import com.sellenia.sitesurvey.model.rails.segment.RailSegment;
import com.sellenia.survey.model.map.Area;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

public class RailService {

    private final RailModel railModel;
    private final ActiveMapSelection mapSelection;

    public RailService(RailModel railModel,
            ActiveMapSelection mapSelection) {
        this.railModel = railModel;
        this.mapSelection = mapSelection;
    }

    public RailPoint newRailPoint(Position position) {
        RailPoint result = new RailPoint(position);
        this.railModel.addRailPoint(result);
        return result;
    }

    public RailSegment newRailSegment(RailPoint rp1, RailPoint rp2) {
        RailSegment result = new RailSegment(rp1, rp2);
        this.railModel.addRailSegment(result);
        return result;
    }

    public OpenSpace newOpenSpace(Polygon polygon) {
        // The polygon becomes an area of the selected map.
        return newOpenSpace(this.mapSelection.getSelectedObject().createArea(polygon));
    }

    public OpenSpace newOpenSpace(Area area) {
        OpenSpace result = new OpenSpace(area);
        this.railModel.addOpenSpace(result);
        return result;
    }

    /**
     * Linking is passed straight to the model, and nothing new is created here.
     */
    public void link(RailPoint railPoint, OpenSpace openSpace) {
        this.railModel.link(railPoint, openSpace);
    }

    /**
     * Two new rail points are created and added to the model before the segment that joins them.
     * Existing points are never reused, so two calls with the same coordinates give separate
     * points.
     */
    public RailSegment newRailSegment(Point<Double> p1, Point<Double> p2) {
        return newRailSegment(newRailPoint(p1), newRailPoint(p2));
    }

    public RailPoint newRailPoint(Point<Double> p) {
        // The point is placed on the selected map.
        return newRailPoint(this.mapSelection.getSelectedObject().createPosition(p));
    }

}
