/*
 * Implements every RecordingBuilderListener callback as an empty method, covering recording start,
 * scanning, position, route point and stop events, so a subclass can override only the events it
 * needs to handle.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.model.map.Position;

public class BaseRecordingBuilderListener implements RecordingBuilderListener {

    public void recordingStarted() { }
    public void scanningAdded(Scanning scanning) { }
    public void positionAdded(Position position, TimePoint time) { }
    public void routePointCandidatePositionUpdated(Position position) { }
    public void routePointRemoved(RoutePoint routePoint) { }
    public void recordingStopped() { }

}
