package com.sellenia.stimpy.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.ClientGateway;
import com.sellenia.client.ClientGatewayFactory;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.NullT201ConfigurationGateway;
import com.sellenia.client.NullT301ConfigurationGateway;
import com.sellenia.client.T201ConfigurationGateway;
import com.sellenia.client.T301ConfigurationGateway;
import com.sellenia.entity.commands.AtomicOperationCommand;
import com.sellenia.sitesurvey.JobSteps.Step;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.stimpy.app.list.MeasurementSelector;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.Position;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The quick survey program. */
class StimpyAppJobTest {

    @TempDir
    Path dir;

    /**
     * StimpyApp scans with the fake client gateway, lists its access points, and after a
     * walk places the access points it heard only weakly at the map edge on the side of the
     * surveyed area they lie towards.
     */
    @Test
    void quickSurveyListsTheAccessPointsAndPlacesTheWeakOnesOnTheSurveyedArea() throws Exception {
        ClientGatewayFactory fake = new ClientGatewayFactory() {
            public ClientGateway create(TimeSource timeSource) {
                return new FakeClientGateway(timeSource, 60, 5);
            }

            public T201ConfigurationGateway createT201ConfigurationGateway() {
                return NullT201ConfigurationGateway.INSTANCE;
            }

            public T301ConfigurationGateway createT301Configurationgateway() {
                return NullT301ConfigurationGateway.INSTANCE;
            }
        };
        StimpyApp[] stimpy = new StimpyApp[1];
        try {
            EventQueue.invokeAndWait(() -> stimpy[0] = new StimpyApp(fake, SystemClock.timeSource()));
        } finally {
            System.clearProperty("access.point.graphics.factory.class");
            System.clearProperty("simple.survey.route.behavior");
        }
        SiteSurveyApplication app = stimpy[0].getSiteSurveyApplication();
        // the fake gateway's vendor prefixes are random: no vendor grouping may merge two of its access points
        app.getAccessPointService().getGroupingLogicFactory().useNoLogic();
        File image = dir.resolve("grid.png").toFile();
        ImageIO.write(new BufferedImage(800, 600, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] map = new Map[1];
        EventQueue.invokeAndWait(() -> {
            app.getProjectService().newProject();
            inCommand(app, () -> map[0] = app.getMapService().newMap(image));
            inCommand(app, () -> map[0].setScale(Scale.pixelsPerMeter(20)));
            app.getActiveMapSelection().select(map[0]);
        });
        Scanning[] latest = new Scanning[1];
        CountDownLatch scanned = new CountDownLatch(2);
        app.addSink(each -> { latest[0] = each; scanned.countDown(); });
        stimpy[0].start();
        try {
            assertTrue(scanned.await(5, TimeUnit.SECONDS));
            // the access point list: one row a measured access point
            EventQueue.invokeAndWait(() -> assertEquals(5, new MeasurementSelector(app.getAccessPointService()).selectMeasurementsFrom(latest[0]).size()));
            assertEquals(5, app.getDomain().getCompositeAccessPointRepository().size());

            EventQueue.invokeAndWait(() -> {
                app.getSurveyRecorder().start();
                app.getSurveyRecorder().add(map[0].createPosition(100, 100));
            });
            Thread.sleep(300);
            EventQueue.invokeAndWait(() -> app.getSurveyRecorder().add(map[0].createPosition(500, 100)));
            Thread.sleep(300);
            EventQueue.invokeAndWait(() -> {
                app.getSurveyRecorder().add(map[0].createPosition(500, 400));
                inCommand(app, () -> app.getSurveyRecorder().stop());
            });
            assertPlaced(app, map[0]);
        } finally {
            EventQueue.invokeAndWait(() -> stimpy[0].stop());
        }
    }

    private static void assertPlaced(SiteSurveyApplication app, Map map) {
        List<CompositeAccessPoint> accessPoints = app.getDomain().getCompositeAccessPointRepository().listAll();
        assertEquals(5, accessPoints.size());
        int weak = 0;
        for (CompositeAccessPoint each : accessPoints) {
            Position position = each.getPosition();
            assertEquals(map, position.getMap(), each + " is placed on the map");
            if (position instanceof WeakSuggestedPosition) {
                weak++;
                double x = position.getPoint().getX();
                double y = position.getPoint().getY();
                switch (((WeakSuggestedPosition) position).getClosestSide()) {
                // the side of the surveyed area nearest the estimate, drawn inside that edge of the 800x600 map
                case TOP: assertEquals(40, y, 1e-9); break;
                case BOTTOM: assertEquals(570, y, 1e-9); break;
                case LEFT: assertEquals(30, x, 1e-9); break;
                default: assertEquals(770, x, 1e-9);
                }
            }
        }
        assertTrue(weak > 0, "the fake gateway's -60 dBm access points are weak for the -50 dBm threshold");
        assertFalse(app.getSurveyRecorder().isRecording());
    }

    private static void inCommand(SiteSurveyApplication app, Step step) {
        app.getCommandExecutor().executeIgnoringException(new AtomicOperationCommand(() -> {
            try {
                step.run();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }));
    }
}
