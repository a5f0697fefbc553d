package com.sellenia.sitesurvey.heatmap;

import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.positioning.estimate.PositionHypothesis;
import com.sellenia.positioning.estimate.imp.MapPointHypothesis;
import com.sellenia.positioning.estimate.logic.imp.AdjustableAccuratePositionHypothesisSelectionLogic;
import com.sellenia.sitesurvey.JobSteps;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.heatmap.area.HeatmapArea;
import com.sellenia.sitesurvey.heatmap.area.NullHeatmapArea;
import com.sellenia.sitesurvey.heatmap.colors.ColorRange;
import com.sellenia.sitesurvey.heatmap.levels.Levels;
import com.sellenia.sitesurvey.heatmap.levels.LevelsPersistor;
import com.sellenia.sitesurvey.heatmap.limits.ConstantSpacingLimits;
import com.sellenia.sitesurvey.heatmap.limits.FreeLimits;
import com.sellenia.sitesurvey.heatmap.type.BaseHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.Heatmap;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.unitformat.DefaultUnitFormat;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.errorvector.ErrorVector;
import com.sellenia.sitesurvey.ui.heatmap.AnalysisOptionsController;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.survey.application.ui.analysis.AnalysisOptionsView;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.WlanBand;

import java.awt.Color;
import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Heatmaps of the main program after a survey: each visualization the heatmap configuration offers,
 * drawn through the application's heatmap system as the map view and the report ask for them.
 */
class HeatmapJobsTest {

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;

    /**
     * After a survey, each visualization the heatmap configuration offers (both analysis
     * modes) is drawn on the map with its legend levels, and changes when the input changes.
     */
    @Test
    void everyOfferedVisualizationIsDrawnAndFollowsTheInput() throws Exception {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        // the test draws through the heatmap system itself, as the report does: no background refresh meanwhile
        app.getHeatmapSystem().setAutomaticRefreshEnabled(false);
        Map map = addMap();
        CompositeAccessPoint ap = addAccessPoint(map, 150, 150);
        addAccessPoint(map, 650, 450);
        inCommand(app, () -> app.getWallService().newWallSegment(app.getWallService().newWallPoint(map.createPosition(400, 0)),
                app.getWallService().newWallPoint(map.createPosition(400, 400))));
        recordSurvey(map);
        // the positioning visualizations need a topology (an open space), testing surveys and zones
        OpenSpace whole = addOpenSpace(map, 20, 780);
        inCommand(app, () -> app.getDomain().getSurveyRepository().listAll().get(0).setTestingData(true));
        addZone(map, "west", 0, 400);
        addZone(map, "east", 400, 800);
        // "my" access points: the planned ones and those the survey measured
        inCommand(app, () -> {
            for (CompositeAccessPoint each : app.getDomain().getCompositeAccessPointRepository().listAll()) {
                app.getAccessPointService().getMyAccessPointsGroup().add(each);
            }
        });
        HeatmapSystem heatmaps = app.getHeatmapSystem();
        TreeMap<String, String> before = drawAll(heatmaps, map);
        assertEquals(19, before.size(), before.keySet().toString());
        before.forEach((name, values) -> {
            if (!name.endsWith("/ None")) {
                assertTrue(values.matches("[1-9]\\d* levels:.*\\*.*"), name + " drawn with its levels: " + values);
            }
        });

        // error vectors (View > Error vectors): from each testing-survey point to its estimate, on the map.
        // They are computed in the positioning analysis mode, and switching them on computes them in the
        // background: the mode is settled first and the update below waits for that background run, as two
        // analyses at once see the positioning system reinitialising (and give no vectors)
        heatmaps.getAnalysisModeSelection().select(heatmaps.getAnalysisModeSelection().getPositioningAnalysisMode());
        heatmaps.getVisualizationUpdater().update();
        EventQueue.invokeAndWait(() -> { });
        CountDownLatch computed = new CountDownLatch(1);
        heatmaps.getErrorVectorPublisher().addUpdateListener(() -> {
            if (EventQueue.isDispatchThread()) {
                computed.countDown();
            }
        });
        heatmaps.getErrorVectorPublisher().setEnabled(true);
        assertTrue(computed.await(60, TimeUnit.SECONDS), "error vectors computed in the background");
        heatmaps.getErrorVectorPublisher().update();
        int vectors = 0;
        for (Iterator<ErrorVector> it = heatmaps.getErrorVectorPublisher().errorVectors(); it.hasNext(); vectors++) {
            ErrorVector vector = it.next();
            assertTrue(vector.isCompletelyOnMap(map), "error vector on the map");
        }
        assertTrue(vectors > 0, "error vectors");
        heatmaps.getErrorVectorPublisher().setEnabled(false);

        // the colour range editor of the legend: new limits for the shown visualization redraw it with them
        heatmaps.getAnalysisModeSelection().select(heatmaps.getAnalysisModeSelection().getSiteSurveyAnalysisMode());
        HeatmapType signal = heatmaps.findHeatmapTypeByName("Signal strength");
        heatmaps.getTypeSelection().selectHeatmapType(signal);
        heatmaps.setCurrentModeLimits(new ConstantSpacingLimits(-60, -20, 10, false, false), ColorRange.RED_GREEN);
        Heatmap edited = heatmaps.getHeatmap(signal, map);
        assertEquals(4, edited.getLevels().getLevelCount());
        assertEquals(-60, edited.getLevels().lowBound(), 0.001);
        heatmaps.setCurrentModeLimits(signal.getDefaultLevels().getLevelList(), signal.getDefaultLevels().getColorRange());

        // another input: the first planned access point moves to the other side of the wall
        inCommand(app, () -> ap.setPosition(map.createPosition(650, 150)));
        TreeMap<String, String> moved = drawAll(heatmaps, map);
        for (String name : new String[] { "Data rate", "Interference", "Network health", "Network issues",
                "Number of access points", "Signal strength", "Signal to noise", "Strongest access point" }) {
            String key = "Site survey analysis mode / " + name;
            assertNotEquals(before.get(key), moved.get(key), key);
        }
        // and the positioning topology covers the west half only
        inCommand(app, () -> app.getDomain().getRailModel().removeOpenSpace(whole));
        addOpenSpace(map, 20, 380);
        TreeMap<String, String> west = drawAll(heatmaps, map);
        for (String name : new String[] { "Average quality", "Calibration quality", "Location accuracy", "Location coverage",
                "Spatial similarity", "Zone accuracy" }) {
            String key = "Positioning analysis mode / " + name;
            assertNotEquals(moved.get(key), west.get(key), key);
        }
    }

    /**
     * Analysis options: a smooth edge typed above the slider's range (the field takes up to 100 m)
     * is the edge the smooth heatmaps get, while the slider stops at its end.
     */
    @Test
    void smoothEdgeTypedAboveTheSliderRangeIsKept() {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        AnalysisOptionsView view = new AnalysisOptionsView();
        new AnalysisOptionsController(app.getHeatmapSystem(), view, app.getLengthUnitSelection()).start();
        view.getSmoothEdgeTextView().getTextField().setValue(50);
        assertEquals(50.0, app.getHeatmapSystem().getVisualizationModes().getSmoothVisualizationMode().getEdge(), 1e-9);
        assertEquals(10, view.getSmoothEdgeSliderView().getComponent().getValue());
    }

    /** The accurate selection logic made without a quality (it is set later) already selects. */
    @Test
    void accurateSelectionLogicSelectsBeforeItsQualityIsSet() {
        AdjustableAccuratePositionHypothesisSelectionLogic logic = new AdjustableAccuratePositionHypothesisSelectionLogic();
        PositionHypothesis first = new MapPointHypothesis(0, null, 1000, 0.9);
        assertSame(first, logic.selectHypothesis(new PositionHypothesis[] { first }, 0));
        assertNull(logic.selectHypothesis(new PositionHypothesis[0], 0));
    }

    /** Levels saved for a type whose default levels take their colours as is come back with the same colours. */
    @Test
    void storedLevelsReloadWithTheColouringOfTheDefaults() throws Exception {
        Levels asIs = new Levels(new FreeLimits(Arrays.asList(0.0, 1.0, 2.0, 3.0)), ColorRange.create(Color.RED, Color.GREEN),
                DefaultUnitFormat.NONE, false);
        HeatmapType type = new BaseHeatmapType("As is", asIs, "asIs", null, null) { };
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        LevelsPersistor persistor = new LevelsPersistor(() -> { });
        persistor.encode(Collections.singletonMap(type, asIs), saved);
        persistor.decode(Arrays.asList(type), new ByteArrayInputStream(saved.toByteArray()));
        assertEquals(Color.GREEN, type.getLevels().getLevelColor(1));
    }

    /** Each visualization of both analysis modes drawn on the map: its level count and the level at a grid of points. */
    private TreeMap<String, String> drawAll(HeatmapSystem heatmaps, Map map) {
        TreeMap<String, String> drawn = new TreeMap<String, String>();
        for (AnalysisMode mode : heatmaps.getAnalysisModeSelection().getOptions()) {
            heatmaps.getAnalysisModeSelection().select(mode);
            for (HeatmapType type : mode.getHeatmapTypeSelection().getOptions()) {
                Heatmap heatmap = heatmaps.getHeatmap(type, map);
                StringBuilder values = new StringBuilder(heatmap.getLevels().getLevelCount() + " levels:");
                for (int y = 50; y < 600; y += 50) {
                    for (int x = 50; x < 800; x += 50) {
                        HeatmapArea area = heatmap.areaAt(Point.create(x, y));
                        values.append(" |").append(area == NullHeatmapArea.INSTANCE ? "" : "*" + area.getLongDescription());
                    }
                }
                drawn.put(mode + " / " + type.getName(), values.toString());
            }
        }
        return drawn;
    }

    private Map addMap() throws Exception {
        Map map = JobSteps.addMap(app, dir.resolve("floor.png"), 800, 600, 20);
        // environment attenuation 35 dB per decade of distance (an office)
        inCommand(app, () -> map.setAttenuation(Attenuation.dBPerMeter(35)));
        return map;
    }

    /** AccessPointTool, then the radio's band and channel (802.11g, 6). */
    private CompositeAccessPoint addAccessPoint(Map map, double x, double y) throws Exception {
        CompositeAccessPoint[] ap = new CompositeAccessPoint[1];
        inCommand(app, () -> ap[0] = app.getAccessPointService().newSimulatedAccessPoint(map.createPosition(x, y)));
        inCommand(app, () -> {
            for (AccessPoint radio : ap[0].getAccessPoints()) {
                ((SimulatedAccessPoint) radio).setBandChannel(new BandChannel(WlanBand.G, Channel.fromNumber(6)));
            }
        });
        return ap[0];
    }

    /** RectangleOpenSpace tool: an open space between two x coordinates. */
    private OpenSpace addOpenSpace(Map map, double fromX, double toX) throws Exception {
        OpenSpace space = new OpenSpace(map.createArea(new Polygon(Arrays.asList(Point.create(fromX, 20), Point.create(toX, 20),
                Point.create(toX, 580), Point.create(fromX, 580)))));
        inCommand(app, () -> app.getDomain().getRailModel().addOpenSpace(space));
        return space;
    }

    /** ZonePlugin: a zone covering the map between two x coordinates. */
    private void addZone(Map map, String name, double fromX, double toX) throws Exception {
        List<Point<Double>> corners = Arrays.asList(Point.create(fromX, 0), Point.create(toX, 0), Point.create(toX, 600),
                Point.create(fromX, 600));
        inCommand(app, () -> app.getDomain().getZoneRepository().add(new Zone(name, map.createArea(new Polygon(corners)))));
    }

    /** A zig-zag walk over the map while the fake client gateway scans. */
    private void recordSurvey(Map map) throws Exception {
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 4);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        SurveyRecorder recorder = app.getSurveyRecorder();
        int[][] route = { { 50, 50 }, { 750, 50 }, { 750, 300 }, { 50, 300 }, { 50, 550 }, { 750, 550 } };
        recorder.start();
        recorder.add(map.createPosition(route[0][0], route[0][1]));
        for (int k = 1; k < route.length; k++) {
            for (int i = 0; i < 6; i++) {
                now[0] += 1000;
                app.push(gateway.scan(scanner));
            }
            now[0] += 500;
            recorder.add(map.createPosition(route[k][0], route[k][1]));
        }
        recorder.stop();
    }
}
