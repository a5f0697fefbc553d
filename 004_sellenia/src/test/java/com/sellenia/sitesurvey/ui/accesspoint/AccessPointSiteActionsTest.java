package com.sellenia.sitesurvey.ui.accesspoint;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.ScanningBuilder;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.application.accesspoint.AccessPointChannelConfigurationService;
import com.sellenia.survey.model.map.Map;
import com.sellenia.wifi.MACAddress;
import com.sellenia.wifi.WlanBand;

import java.nio.file.Path;
import java.util.TreeMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Site menu's access point actions on a recorded survey, through
 * SiteSurveyApplication as SiteSurveyUI joins them, without a display.
 */
class AccessPointSiteActionsTest {

    private static final MACAddress WEST = MACAddress.parse("00:11:22:00:00:01");
    private static final MACAddress EAST = MACAddress.parse("00:11:22:00:00:02");

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);

    @Test
    void autoLocateClearAndChannelConfiguration() throws Exception {
        SiteSurveyApplication app = surveyed(-40, -45);
        assertEquals("{00:11:22:00:00:01=null, 00:11:22:00:00:02=null}", positions(app).toString());

        new AccessPointsAutomaticPlacementAction(app.getAccessPointPositionEstimator(), app.getCommandExecutor())
                .actionPerformed(null);
        assertEquals("{00:11:22:00:00:01=(20.0, 0.0), 00:11:22:00:00:02=(80.0, 0.0)}", positions(app).toString());

        new ClearAccessPointLocationsAction(app.getAccessPointService(), app.getCommandExecutor()).actionPerformed(null);
        assertEquals("{00:11:22:00:00:01=null, 00:11:22:00:00:02=null}", positions(app).toString());
        app.getCommandExecutor().undo();
        assertEquals("{00:11:22:00:00:01=(20.0, 0.0), 00:11:22:00:00:02=(80.0, 0.0)}", positions(app).toString());

        // Automatic channel configuration of the Site menu, on the located access points.
        for (CompositeAccessPoint ap : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            inCommand(app, () -> app.getAccessPointService().getMyAccessPointsGroup().add(ap));
        }
        channelConfigurationAction(app).actionPerformed(null);
        java.util.Map<String, Integer> channels = channels(app);
        assertEquals(2, channels.size(), channels.toString());
        assertNotEquals(channels.get(WEST.toString()), channels.get(EAST.toString()), channels.toString());
        for (int channel : channels.values()) {
            assertTrue(channel >= 1 && channel <= 13, channels.toString());
        }
        assertFalse(channels.values().stream().allMatch(c -> c == 6), channels.toString());
    }

    /**
     * Two planned access points as the planned-AP tool places them (the default type, "Generic
     * Dual-band AP": a 2.4 GHz and a 5 GHz radio each, no channel yet) get two different 2.4 GHz
     * channels and two 5 GHz channels.
     */
    @Test
    void plannedAccessPointsWithoutChannelGetChannels() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("floor.png"), 100, 60, 10);
        assertEquals("Generic Dual-band AP",
                app.getAccessPointService().getAccessPointTypeSelection().getSelectedObject().toString());
        for (int x : new int[] { 30, 70 }) {
            inCommand(app, () -> app.getAccessPointService().getMyAccessPointsGroup()
                    .add(app.getAccessPointService().newCompositeAccessPoint(map.createPosition(x, 30))));
        }
        channelConfigurationAction(app).actionPerformed(null);
        java.util.List<Integer> channels = new java.util.ArrayList<>();
        for (com.sellenia.sitesurvey.model.accesspoint.AccessPoint radio : app.getAccessPointService()
                .getMyAccessPointsGroup().listRadios()) {
            channels.add(radio.getChannel().getNumber());
        }
        assertEquals(4, channels.size(), channels.toString());
        assertEquals(2, channels.stream().filter(c -> c >= 1 && c <= 13).distinct().count(), channels.toString());
        assertEquals(2, channels.stream().filter(c -> c >= 36).count(), channels.toString());
    }

    /**
     * Bulk placement takes only access points measured at -55 dBm or stronger; placing selected
     * access points takes their strongest measurement whatever its level.
     */
    @Test
    void bulkPlacementNeedsAStrongMeasurementSelectedPlacementDoesNot() throws Exception {
        SiteSurveyApplication app = surveyed(-50, -60);
        new AccessPointsAutomaticPlacementAction(app.getAccessPointPositionEstimator(), app.getCommandExecutor())
                .actionPerformed(null);
        assertEquals("{00:11:22:00:00:01=(20.0, 0.0), 00:11:22:00:00:02=null}", positions(app).toString());

        SelectedAccessPointsAutomaticPlacementAction selected = new SelectedAccessPointsAutomaticPlacementAction(
                app.getAccessPointPositionEstimator(), app.getAccessPointService(), app.getCommandExecutor());
        assertFalse(selected.isEnabled());
        for (CompositeAccessPoint ap : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            if (!ap.hasPosition()) {
                app.getAccessPointService().getSelectedAccessPointsGroup().add(ap.getMeasuredRadio());
            }
        }
        assertTrue(selected.isEnabled());
        selected.actionPerformed(null);
        assertEquals("{00:11:22:00:00:01=(20.0, 0.0), 00:11:22:00:00:02=(80.0, 0.0)}", positions(app).toString());
    }

    /**
     * A walk from (0, 0) to (100, 0) in 10 s past two access points on channel 6, the west one at
     * its strongest 2 s in (x = 20), the east one 8 s in (x = 80); -70 dBm elsewhere.
     */
    private SiteSurveyApplication surveyed(double westPeak, double eastPeak) throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("floor.png"), 100, 60, 10);
        app.getAccessPointPositionEstimator().setShouldAutoLocateAfterSurvey(false);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(0, 0));
        long start = now[0];
        for (int s = 1; s <= 9; s++) {
            TimePoint t = TimePoint.from(start + s * 1000L);
            app.push(new ScanningBuilder().begin(t)
                    .measure(t, s == 2 ? westPeak : -70, -95, 6, WEST, "net", 6, WlanBand.G)
                    .measure(t, s == 8 ? eastPeak : -70, -95, 6, EAST, "net", 6, WlanBand.G)
                    .end(t).getScanning());
        }
        now[0] = start + 10000;
        recorder.add(map.createPosition(100, 0));
        recorder.stop();
        return app;
    }

    private static AccessPointsAutomaticChannelConfigurationAction channelConfigurationAction(SiteSurveyApplication app) {
        AccessPointChannelConfigurationService service = new AccessPointChannelConfigurationService(app.getDomain(),
                app.getActiveProject(), app.getWlanAdapterService().getConversionFunctionProvider(),
                app.getAccessPointService().getMyAccessPointsGroup());
        return new AccessPointsAutomaticChannelConfigurationAction(app.getCommandExecutor(),
                app.getWlanAdapterService().getConversionFunctionProvider(), app.getDomain(), app.getActiveProject(), service);
    }

    private static java.util.Map<String, String> positions(SiteSurveyApplication app) {
        java.util.Map<String, String> result = new TreeMap<>();
        for (CompositeAccessPoint ap : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            result.put(ap.listBssIdValues().get(0).toString(), ap.hasPosition() ? String.valueOf(ap.getPosition().getPoint()) : null);
        }
        return result;
    }

    private static java.util.Map<String, Integer> channels(SiteSurveyApplication app) {
        java.util.Map<String, Integer> result = new TreeMap<>();
        for (CompositeAccessPoint ap : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            result.put(ap.listBssIdValues().get(0).toString(), ap.getMeasuredRadio().getChannel().getNumber());
        }
        return result;
    }
}
