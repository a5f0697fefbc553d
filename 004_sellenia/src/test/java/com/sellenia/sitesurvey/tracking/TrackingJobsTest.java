package com.sellenia.sitesurvey.tracking;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.rails.openspace.OpenSpace;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Live tracking (TrackAction): the tracker of the main program positions the fake client gateway's
 * scans through DefaultSingleDevicePositioningSystem and the positioning engine.
 */
class TrackingJobsTest {

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;

    /** The scans heard at the west end are placed at the west end, those of the east end at the east end. */
    @Test
    void trackingGivesPositionsOnTheMapFromTheEngine() throws Exception {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("floor.png"), 400, 100, 10);
        inCommand(app, () -> app.getDomain().getRailModel().addOpenSpace(new OpenSpace(map.createArea(new Polygon(Arrays.asList(
                Point.create(0, 0), Point.create(400, 0), Point.create(400, 100), Point.create(0, 100)))))));

        // the survey: standing at the west end, walking east, standing at the east end
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 10);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(20, 50));
        List<Scanning> west = scan(gateway, scanner, 10);
        recorder.add(map.createPosition(20, 50));
        scan(gateway, scanner, 60);
        recorder.add(map.createPosition(380, 50));
        List<Scanning> east = scan(gateway, scanner, 10);
        recorder.add(map.createPosition(380, 50));
        recorder.stop();

        List<Position> positions = new ArrayList<Position>();
        app.getPositionProvider().addSink(positions::add);
        Tracker tracker = app.getTracker();
        tracker.start();
        assertTrue(tracker.isActive(), "tracker ready: " + tracker.listProblems());
        for (Scanning each : west) {
            now[0] += 1000;
            app.push(each);
        }
        double atWest = meanX(positions.subList(positions.size() - 4, positions.size()));
        // walking from one end to the other takes half a minute
        now[0] += 30000;
        for (Scanning each : east) {
            now[0] += 1000;
            app.push(each);
        }
        double atEast = meanX(positions.subList(positions.size() - 4, positions.size()));
        tracker.stop();
        app.push(gateway.scan(scanner));

        assertTrue(positions.size() == west.size() + east.size(), "one position a scan, none after stop: " + positions.size());
        for (Position each : positions) {
            assertTrue(map.equals(each.getMap()), "on the map: " + each);
        }
        // the signals of the fake gateway wander at random, so only the order is certain
        assertTrue(atWest < atEast, "west scans placed west of the east ones: " + atWest + " " + atEast + " " + positions);
    }

    private static double meanX(List<Position> positions) {
        double sum = 0;
        for (Position each : positions) {
            sum += each.getPoint().getX();
        }
        return sum / positions.size();
    }

    private List<Scanning> scan(FakeClientGateway gateway, ScanningInterface scanner, int count) {
        List<Scanning> scans = new ArrayList<Scanning>();
        for (int i = 0; i < count; i++) {
            now[0] += 1000;
            Scanning scanning = gateway.scan(scanner);
            app.push(scanning);
            scans.add(scanning);
        }
        now[0] += 500;
        return scans;
    }
}
