/*
 * Callbacks for observers of a RecordingBuilder. There is one callback for each step: recording
 * started or stopped, a scanning added, a timed position added, a route point removed, and the
 * route-point candidate position updated.
 */
package com.sellenia.sitesurvey.model.survey.recording;

import com.domainlanguage.time.TimePoint;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.survey.model.map.Position;

public interface RecordingBuilderListener {
    public void recordingStarted();

    public void scanningAdded(Scanning scanning);

    public void positionAdded(Position position, TimePoint timePoint);

    public void routePointRemoved(RoutePoint routePoint);

    public void recordingStopped();

    public void routePointCandidatePositionUpdated(Position position);
}
