/*
 * Converts a recording's scannings into signal-strength segments that can be drawn on the map. For
 * each scanning, it finds the route edges active at the scanning's start and end times and builds
 * a short polyline of positions along the route. Each polyline is tagged with that scanning's
 * maximum signal strength.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.model.map.Position;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RecordingSegmentation {

    /**
     * A route needs at least two points to have edges, so fewer returns an empty list. Otherwise
     * the list gets one segment per scanning, in iterator order.
     */
    public static List<SignalStrengthSegment> segmentsByScanningsFrom(Recording recording) {
        if (recording.getRoutePointCount() < 2) {
            return Collections.emptyList();
        }
        List<SignalStrengthSegment> results = new ArrayList<SignalStrengthSegment>();
        Iterator<Scanning> iter = recording.scanningIterator();
        while (iter.hasNext()) {
            Scanning scanning = iter.next();
            RouteEdge startEdge = recording.getRoute().findRouteEdgeByTime(scanning.getTimeIterval().start());
            RouteEdge endEdge = recording.getRoute().findRouteEdgeByTime(scanning.getTimeIterval().end());
            List<Position> positions = new ArrayList<Position>();
            Position startPosition = startEdge.positionAt(scanning.getTimeIterval().start());
            positions.add(startPosition);
            // When start and end fall on different edges, the start edge's end position is
            // inserted as a corner so the polyline follows the route. Only that one corner is
            // added, so a segment has three points here and two otherwise.
            if (!startEdge.equals(endEdge)) {
                positions.add(startEdge.endPosition());
            }
            Position endPosition = endEdge.positionAt(scanning.getTimeIterval().end());
            positions.add(endPosition);
            results.add(new SignalStrengthSegment(positions, scanning.getMaxSignalStrength()));
        }
        return results;
    }
}
