/*
 * Draws a tentative route segment from the latest recorded position to a candidate position,
 * together with coverage for the scannings received since the last route point. The recorder
 * listener keeps two pieces of shared state. candidateScannings is filled by scanning events and
 * emptied when a position is added or recording stops. candidatePosition is set by
 * candidate-position events and cleared when recording stops or the map presentation changes. Each
 * event requests a repaint, and updateGraphics rebuilds the root from that state. It draws nothing
 * unless recording is on, at least one route point exists and a candidate position is set.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.graphics.route.CoverageGraphicsElementFactory;
import com.sellenia.sitesurvey.heatmap.levels.LevelsSelection;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilder;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.route.DefaultRoutePoint;
import com.sellenia.sitesurvey.model.survey.route.RouteEdge;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.ArrayList;
import java.util.List;

public class CandidateRouteSegmentGraphicsMapper extends AbstractGraphicsMapper {

    private final SurveyRecorder surveyRecorder;
    private final MapPresentationModel mapPresentationModel;

    private CompositeGraphicsElement root;
    private RouteSegmentCandidateGraphicsFactory graphicsFactory;
    private UpdateListener mapPresentationListener;
    private RecordingBuilderListener recordingListener;
    private final RecordingBuilder recordingBuilder;
    /**
     * Scannings reported since the latest route point was added; each one becomes a coverage
     * element along the candidate segment.
     */
    private final List<Scanning> candidateScannings = new ArrayList<>();
    private CoverageGraphicsElementFactory coverageFactory;
    /**
     * Null means no candidate is shown.
     */
    private Position candidatePosition;

    public CandidateRouteSegmentGraphicsMapper(SurveyRecorder surveyRecorder,
            MapPresentationModel mapPresentationModel,
            RouteSegmentCandidateGraphicsFactory graphicsFactory,
            LevelsSelection levelsSelection) {

        this.surveyRecorder = surveyRecorder;
        this.mapPresentationModel = mapPresentationModel;
        this.graphicsFactory = graphicsFactory;
        this.recordingBuilder = surveyRecorder.getRecordingBuilder();

        root = new CompositeGraphicsElement();
        mapPresentationListener = createUpdateListener();
        recordingListener = createRecordingBuilderListener();
        coverageFactory = new CoverageGraphicsElementFactory(mapPresentationModel, levelsSelection);

    }

    public void start() {
        mapPresentationModel.addUpdateListener(mapPresentationListener);
        surveyRecorder.addListener(recordingListener);
    }

    private UpdateListener createUpdateListener() {
        return new UpdateListener() {

            @Override
            public void stateUpdated() {
                // Any map presentation update discards the candidate position, so nothing is drawn
                // until the next candidate-position event.
                candidatePosition = null;
                requestRepaint();
            }

        };
    }

    private RecordingBuilderListener createRecordingBuilderListener() {
        return new RecordingBuilderListener() {

            public void recordingStarted() {}

            public void positionAdded(Position position, TimePoint time) {
                // A new route point starts a new span, so scannings gathered for the previous span
                // are dropped; the candidate position is kept.
                candidateScannings.clear();
                requestRepaint();
            }

            public void recordingStopped() {
                candidateScannings.clear();
                candidatePosition = null;
                requestRepaint();
            }

            public void scanningAdded(Scanning scanning) {
                candidateScannings.add(scanning);
                requestRepaint();
            }

            public void routePointCandidatePositionUpdated(Position candidatePosition) {
                // The qualified this is needed because the parameter shadows the field.
                CandidateRouteSegmentGraphicsMapper.this.candidatePosition = candidatePosition;
                requestRepaint();
            }

            @Override
            public void routePointRemoved(RoutePoint routePoint) {
                requestRepaint();
            }
        };
    }

    @Override
    public GraphicsElement getGraphics() {
        return root;
    }

    @Override
    public void updateGraphics() {
        root.removeAll();

        if (!surveyRecorder.isRecording()) {
            return;
        }

        // The segment is anchored at the latest route point, so without one there is nothing to
        // draw.
        if (recordingBuilder.routePointCount() == 0) {
            return;
        }

        if (candidatePosition != null) {
            createCoverageGraphics();
            // Coverage elements go into root before the segment element. The segment runs from the
            // recorder's latest position to the candidate and carries the number of measurements
            // taken since the latest route point.
            root.add(graphicsFactory.createSegmentCandidateElement(surveyRecorder.getLatestPosition().getPoint(),
                    candidatePosition.getPoint(), recordingBuilder.countMeasurementsSinceLatestRoutePoint()));
        }
    }

    private void createCoverageGraphics() {
        RoutePoint latestRoutePoint = recordingBuilder.getLatestRoutePoint();
        // The candidate is timestamped with the current clock time, so the candidate edge spans
        // from the latest route point's time to now.
        DefaultRoutePoint candidateRoutePoint = new DefaultRoutePoint(candidatePosition, SystemClock.now());

        // If the clock has not moved past the latest route point's timestamp, no candidate edge is
        // built and no coverage is drawn.
        if (candidateRoutePoint.getTimestamp().equals(latestRoutePoint.getTimestamp())) {
            return;
        }

        RouteEdge cadidateEdge = new RouteEdge(latestRoutePoint, candidateRoutePoint);

        for (Scanning scanning : candidateScannings) {
            List<Position> positions = new ArrayList<>();

            // A scanning that began before the latest route point straddles that point. When an
            // earlier point exists, the scanning's line starts on the previous edge and bends at
            // the latest route point. Example: with route points at t=0 s and t=10 s and a
            // scanning from 8 to 12 s, the line runs from the previous edge's position at 8 s, to
            // the point at 10 s, to the candidate edge's position at 12 s.
            if (scanning.getTimeIterval().start().isBefore(latestRoutePoint.getTimestamp()) && recordingBuilder.routePointCount() > 1) {
                List<RoutePoint> routePoints = recordingBuilder.routePointList();
                RouteEdge previousEdge = new RouteEdge(routePoints.get(routePoints.size() - 2), latestRoutePoint);
                positions.add(previousEdge.positionAt(scanning.getTimeIterval().start()));
                positions.add(latestRoutePoint.getPosition());
            } else {
                // Otherwise, including a straddling scanning when only one route point exists, the
                // start is taken on the candidate edge itself.
                positions.add(cadidateEdge.positionAt(scanning.getTimeIterval().start()));
            }

            // The end always lies on the candidate edge, at the scanning's end time.
            positions.add(cadidateEdge.positionAt(scanning.getTimeIterval().end()));

            // Each scanning is drawn over its two- or three-point line using its maximum signal
            // strength.
            root.add(coverageFactory.createGraphics(
                    new SignalStrengthSegment(positions, scanning.getMaxSignalStrength())));
        }
    }

}
