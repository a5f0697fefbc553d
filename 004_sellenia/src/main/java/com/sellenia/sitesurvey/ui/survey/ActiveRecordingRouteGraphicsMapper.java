/*
 * Draws the recording currently in progress on the map as a coverage layer and a route layer, both
 * held in one composite root with coverage added ahead of the route. Listeners registered in start
 * turn recording events and map presentation updates into repaint requests. updateGraphics
 * rebuilds both layers from the recorder each time and leaves them empty when no recording runs.
 * The route layer is filled by a RecordingRouteGraphicsMapper that shares routeRoot, while
 * coverage elements come from a CoverageGraphicsElementFactory. start attaches the listeners and
 * stop detaches them.
 */
package com.sellenia.sitesurvey.ui.survey;

import com.domainlanguage.time.TimePoint;
import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.graphics.route.CoverageGraphicsElementFactory;
import com.sellenia.sitesurvey.graphics.route.RecordingRouteGraphicsElementFactory;
import com.sellenia.sitesurvey.graphics.route.RecordingRouteGraphicsMapper;
import com.sellenia.sitesurvey.heatmap.levels.LevelsSelection;
import com.sellenia.sitesurvey.model.survey.recording.BaseRecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.recording.RecordingBuilderListener;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.map.presentationmodel.MapPresentationModel;
import com.sellenia.survey.model.map.Position;
import com.sellenia.ui.graphics.AbstractGraphicsMapper;
import com.sellenia.ui.graphics.CompositeGraphicsElement;
import com.sellenia.ui.graphics.GraphicsElement;

import java.util.List;

public class ActiveRecordingRouteGraphicsMapper extends AbstractGraphicsMapper {

    private final SurveyRecorder surveyRecorder;
    private final MapPresentationModel mapPresentationModel;
    private final RecordingBuilderListener recordingBuilderListener;
    private final UpdateListener mapPresentationListener;
    private final RecordingRouteGraphicsMapper recordingMapper;

    private CompositeGraphicsElement root;
    /**
     * Guards start so that repeated calls register each listener only once; stop clears it
     * unconditionally.
     */
    private boolean started;
    private CompositeGraphicsElement routeRoot;
    private CompositeGraphicsElement coverageRoot;
    private final CoverageGraphicsElementFactory coverageGraphicsFactory;

    public ActiveRecordingRouteGraphicsMapper(final SurveyRecorder surveyRecorder,
            final MapPresentationModel mapPresentationModel,
            final RecordingRouteGraphicsElementFactory graphicsElementFactory,
            LevelsSelection levelsSelection) {

        this.surveyRecorder = surveyRecorder;
        this.mapPresentationModel = mapPresentationModel;

        recordingBuilderListener = createRecordingBuilderListener();
        mapPresentationListener = createUpdateListener();

        routeRoot = new CompositeGraphicsElement();
        coverageRoot = new CompositeGraphicsElement();

        root = new CompositeGraphicsElement();
        // Coverage is added to the root before the route, so the route layer comes after it in the
        // root's child order; swapping these two lines changes that order.
        root.add(coverageRoot);
        root.add(routeRoot);

        // The route mapper is given routeRoot as its target, so its route elements land in that
        // branch of root.
        recordingMapper = new RecordingRouteGraphicsMapper(
                routeRoot, mapPresentationModel,
                graphicsElementFactory);

        coverageGraphicsFactory = new CoverageGraphicsElementFactory(mapPresentationModel,
                levelsSelection);

        started = false;
    }

    public void start() {
        if (!started) {
            surveyRecorder.addListener(recordingBuilderListener);
            mapPresentationModel.addUpdateListener(mapPresentationListener);
            started = true;
        }
    }

    public void stop() {
        // Removes both listeners even if start was never called, then resets the flag so a later
        // start registers them again.
        surveyRecorder.removeListener(recordingBuilderListener);
        mapPresentationModel.removeUpdateListener(mapPresentationListener);
        started = false;
    }

    private UpdateListener createUpdateListener() {
        return new UpdateListener() {
            @Override
            public void stateUpdated() {
                // Map changes while idle are ignored, since updateGraphics would draw nothing then
                // anyway.
                if (!surveyRecorder.isRecording()) {
                    return;
                }
                requestRepaint();
            }
        };
    }

    private RecordingBuilderListener createRecordingBuilderListener() {
        // Overrides only the started, position-added, stopped and route-point-removed events; each
        // just requests a repaint and leaves the rebuild to updateGraphics.
        return new BaseRecordingBuilderListener() {

            public void recordingStarted() {
                requestRepaint();
            }

            public void positionAdded(Position position, TimePoint time) {
                requestRepaint();
            }

            public void recordingStopped() {
                requestRepaint();
            }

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

        // Both layers are cleared first, so stopping a recording or removing a route point leaves
        // no stale elements behind.
        coverageRoot.removeAll();
        recordingMapper.clear();

        if (surveyRecorder.isRecording()) {
            createCoverageGraphics();
            // Maps the recorder's current recording into routeRoot, after coverage was built from
            // that same recording just above.
            recordingMapper.mapRecording(surveyRecorder.getCurrentRecording(), true, false, false);
        }
    }

    private void createCoverageGraphics() {
        // Splits the current recording into signal-strength segments by its scannings, and adds
        // one coverage element per segment; an empty list adds nothing.
        List<SignalStrengthSegment> parts = RecordingSegmentation.segmentsByScanningsFrom(surveyRecorder.getCurrentRecording());

        for (SignalStrengthSegment part : parts) {
            coverageRoot.add(coverageGraphicsFactory.createGraphics(part));
        }
    }

}
