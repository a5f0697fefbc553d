/*
 * Gives the handle layer draggable handles and a nearest-segment lookup for one survey's recorded
 * route. createHandles walks the route's points and makes a SurveyRoutePointHandle for each point
 * whose position is known. nearestLineSegment scans the recording's edges for the one nearest a
 * position and returns its geometry. Both read the survey on every call, so they reflect the route
 * as it stands at that moment. Equality and hashing rest on the survey alone.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.commons.collections.CollectionUtils;
import com.sellenia.commons.geometry.LineSegment;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.handle.Handle;
import com.sellenia.sitesurvey.ui.handle.PolyLineHandleCandidate;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SurveyPolyLineHandleCandidate extends PolyLineHandleCandidate {

    
    private final Survey survey;
    private final CommandExecutor commandExecutor;


    /**
     * Both arguments are required, and a null one fails at once with IllegalArgumentException.
     */
    public SurveyPolyLineHandleCandidate(Survey survey, CommandExecutor commandExecutor) {
        if (survey == null) {
            throw new IllegalArgumentException("survey == null");
        }
        if (commandExecutor == null) {
            throw new IllegalArgumentException("commandExecutor == null");
        }
        this.commandExecutor = commandExecutor;
        this.survey = survey;
    }
    
    
    @Override
    public Iterator<Handle> createHandles() {
        List<Handle> handles = new ArrayList<>();
        // index counts every route point, including the skipped ones, so each handle's index stays
        // the point's place in the full route: for points known, unknown, known the handles get
        // indices 0 and 2.
        int index = 0;
        Iterator<RoutePoint> routePoints = survey.getRecording().getRoute().routePointIterator();
        while (routePoints.hasNext()) {
            RoutePoint routePoint = routePoints.next();
            if (!routePoint.getPosition().isUnknown()) {
                handles.add(new SurveyRoutePointHandle(survey, index, commandExecutor));
            }
            index++;
        }
        return handles.iterator();
    }


    @Override
    public LineSegment nearestLineSegment(Position position) {
        Iterator<RouteEdge> edges = survey.getRecording().routeEdgeIterator();
        RouteEdge edge = CollectionUtils.gather(edges, 
                new NearestRouteEdgeGatherOperation(position));
        // When no edge is gathered, for example because the recording has no edges, the result is
        // null rather than a segment.
        if (edge == null) {
            return null;
        }
        return edge.toLineSegment();
    }


    @Override
    public boolean isOnMap(Map map) {
        return survey.isOnMap(map);
    }


    @Override
    public int hashCode() {
        return survey.hashCode();
    }


    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // The classes are compared exactly, so an instance of a subclass never equals this one.
        if (!obj.getClass().equals(getClass())) {
            return false;
        }
        SurveyPolyLineHandleCandidate that = (SurveyPolyLineHandleCandidate) obj;
        return that.survey.equals(this.survey);
    }


    @Override
    public String toString() {
        return "<SurveyPolyLineHandleCandidate: "  + survey + ">";
    }
}
