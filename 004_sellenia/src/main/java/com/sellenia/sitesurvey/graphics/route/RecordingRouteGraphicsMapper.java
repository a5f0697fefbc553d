/*
 * Turns a recording's route into graphics elements added to a shared composite root, using a
 * pluggable factory for the shapes. mapRecording clears the root and then walks the route's edges
 * in order. For each edge it adds the segment graphics and, from the second edge on, a marker at
 * the point shared with the previous edge. It adds begin and end markers only where the route is
 * known at that timestamp. Every element is added only when its positions are visible in the
 * presentation model, and begin() adds a single start marker without clearing.
 */
package com.sellenia.sitesurvey.graphics.route;

import com.sellenia.commons.math.Vector2D;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.route.Route;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.Iterator;

public class RecordingRouteGraphicsMapper {
    
    /**
     * Shared container for every element this mapper produces. clear() empties it, so anything
     * else added to it is removed as well.
     */
    private final CompositeGraphicsElement root;
    private final MapPresentationModel mapPresentationModel;
    private final RecordingRouteGraphicsElementFactory factory;

    public RecordingRouteGraphicsMapper(CompositeGraphicsElement root, MapPresentationModel mapPresentationModel, RecordingRouteGraphicsElementFactory factory) {
        this.root = root;
        this.mapPresentationModel = mapPresentationModel;
        this.factory = factory;
    }

    /**
     * Adds a begin marker without clearing the root, so repeated calls add more markers.
     */
    public void begin(Position newPosition) {
        buildRouteBeginGraphics(newPosition);
    }

    public void mapRecording(Recording recording, boolean training, boolean testing) {
        mapRecording(recording, training, testing, true);
    }

    public void mapRecording(Recording recording, boolean training, boolean testing, boolean buildRouteEnd) {
        // Clearing first makes mapRecording replace the earlier drawing instead of adding to it.
        clear();
        final Route route = recording.getRoute();
        Iterator<RouteEdge> edgeIter = route.edgeIterator();
        if (edgeIter.hasNext()) {
            RouteEdge edge = edgeIter.next();
            // The first segment is added before the begin marker, so the marker comes after it in
            // the root.
            buildSegmentGraphcis(recording, training, testing, edge);
            if (route.isKnownAt(edge.getBegin().getTimestamp()))
                buildRouteBeginGraphics(edge.getBegin().getPosition());
            RouteEdge previousEdge = edge;
            while (edgeIter.hasNext()) {
                edge = edgeIter.next();
                buildSegmentGraphcis(recording, training, testing, edge);
                // Marks the point where this edge begins, which is where the previous edge ends.
                // The first edge's begin point is covered by the begin marker instead.
                buildRoutePointGraphics(edge, previousEdge, training, testing);
                previousEdge = edge;
            }
            // When buildRouteEnd is false, a known and visible last point gets an
            // intermediate-point marker instead of the end marker. If the route is unknown there,
            // no marker is added in either case.
            if (buildRouteEnd && route.isKnownAt(edge.getEnd().getTimestamp()))
                buildRouteEndGraphics(edge.getEnd().getPosition());
            else if (route.isKnownAt(edge.getEnd().getTimestamp()) && mapPresentationModel.isVisible(edge.getEnd().getPosition()))
                addSurveyPointGraphics(edge.getEnd().getPosition(), training, testing);
        } else {
            // A route with no edges can still have one point, which gets only a begin marker.
            Iterator<RoutePoint> routePoints = route.routePointIterator();
            if (routePoints.hasNext()) {
                RoutePoint next = routePoints.next();
                if (route.isKnownAt(next.getTimestamp()))
                    buildRouteBeginGraphics(next.getPosition());
            }
        }
    }

    private void buildSegmentGraphcis(Recording recording, boolean training, boolean testing, RouteEdge edge) {
        // A segment is enabled only when the route has no unknown positions within the edge's time
        // interval. The signal count covers the same interval.
        final boolean enabled = !recording.getRoute().includesUnknownPositions(edge.getTimeInterval());
        buildSegmentGraphics(edge, recording.countSignals(edge.getTimeInterval()), training, testing, enabled);
    }

    private void buildRoutePointGraphics(RouteEdge edge, RouteEdge previousEdge, boolean training, boolean testing) {
        final RoutePoint begin = edge.getBegin();
        final RoutePoint end = edge.getEnd();
        final RoutePoint previousBegin = previousEdge.getBegin();
        // With begin visible, the normal marker needs both neighbours (the previous edge's begin
        // and this edge's end) visible too. Otherwise the other-map marker is used, so the point
        // stays shown while a neighbour is hidden.
        if (mapPresentationModel.isVisible(begin.getPosition())) {
            if (mapPresentationModel.isVisible(previousBegin.getPosition()) && mapPresentationModel.isVisible(end.getPosition()))
                addSurveyPointGraphics(begin.getPosition(), training, testing);
            else
                addSurveyPointFromOtherMapGraphics(begin.getPosition());
        }
    }

    public void clear() {
        root.removeAll();
    }
    
    private void buildSegmentGraphics(RouteEdge edge, int signals, boolean training, boolean testing, boolean enabled) {
        buildSegmentGraphics(edge.getBegin().getPosition(), edge.getEnd().getPosition(), signals, training, testing, enabled);
    }

    private void buildRouteBeginGraphics(Position position) {
        if (mapPresentationModel.isVisible(position))
            root.add(factory.createRouteBeginGraphics(position));
    }

    private void buildRouteEndGraphics(Position position) {
        if (mapPresentationModel.isVisible(position))
            addRouteEndGraphics(position);
    }

    private void addRouteEndGraphics(Position position) {
        root.add(factory.createRouteEndGraphics(position));
    }

    private void buildSegmentGraphics(Position pos1, Position pos2, int signals, boolean training, boolean testing, boolean enabled) {
        // Equal positions are skipped, so a zero-length edge adds neither a line nor a direction
        // marker.
        if (mapPresentationModel.isVisible(pos1) && mapPresentationModel.isVisible(pos2) && !pos1.equals(pos2)) {        
            addSurveyLineSegmentGraphics(pos1, pos2, signals, training, testing, enabled);
            addSurveyDirectionGraphics(pos1, pos2, signals, training, testing, enabled);
        }
    }

    private void addSurveyPointGraphics(Position position, boolean training, boolean testing) {
        GraphicsElement routePointGraphics = factory.createIntermediateRoutePointGraphics(position, training, testing);
        root.add(routePointGraphics);
    }
    
    private void addSurveyPointFromOtherMapGraphics(Position position) {
        GraphicsElement routePointGraphics = factory.createIntermediateRoutePointFromOtherMapGraphics(position);
        root.add(routePointGraphics);
    }

    private void addSurveyLineSegmentGraphics(Position pos1, Position pos2, int signals, boolean training, boolean testing, boolean enabled) {
        if (mapPresentationModel.isVisible(pos1) && mapPresentationModel.isVisible(pos2)) {
            GraphicsElement lineGraphics = factory.createRouteSegmentLineGraphics(pos1, pos2, signals, training, testing, enabled);
            root.add(lineGraphics);
        }
    }

    private void addSurveyDirectionGraphics(Position pos1, Position pos2, int signals, boolean training, boolean testing, boolean trueIfRawSegment) {
        // Direction markers receive presentation vectors, so arrow sizes in the factory are in
        // screen units.
        Vector2D v1 = mapPresentationModel.convertToPresentationVector(pos1);
        Vector2D v2 = mapPresentationModel.convertToPresentationVector(pos2);
        root.add(factory.createRouteSegmentDirectionMarker(v1, v2, signals, training, testing, trueIfRawSegment));
    }

}
