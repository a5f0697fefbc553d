package com.sellenia.sitesurvey.gps;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.Duration;
import com.domainlanguage.time.TimePoint;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.gps.GpsDevice;
import com.sellenia.client.gps.GpsReceiver;
import com.sellenia.client.gps.GpsStatus;
import com.sellenia.client.gps.SocketGpsDevice;
import com.sellenia.commons.geometry.Point;
import com.sellenia.gps.GpsCoordinate;
import com.sellenia.gps.GpsPoint;
import com.sellenia.gps.Latitude;
import com.sellenia.gps.Longitude;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.route.RoutePoint;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.service.map.SetProjectionCommand;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.model.map.GpsPosition;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.MapType;
import com.sellenia.survey.model.map.Projection;
import com.sellenia.survey.model.map.ReferencePoint;
import com.sellenia.survey.model.angle.SexagesimalAngle;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** GPS of the main program: NMEA from a socket through the GPS receiver system into a survey on an outdoor map. */
class GpsJobsTest {

    @TempDir
    Path dir;

    /**
     * Three GPS reference points are placed on an outdoor map; NMEA sentences served on a
     * local socket reach the application through the socket device and the GPS receiver system,
     * and a GPS survey records the fixes as route points projected onto the map.
     */
    @Test
    void socketNmeaFixesBecomeRoutePointsOnTheOutdoorMap() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(SystemClock.timeSource(), new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("yard.png"), 800, 800, 1);
        inCommand(app, () -> map.setType(MapType.OUTDOOR));
        // the reference point tool: map (0,0), (600,0) and (0,600) at 60°9'10"N 24°54'20"E, 24°54'40"E and 60°9'0"N
        List<ReferencePoint> references = new ArrayList<ReferencePoint>();
        references.add(new ReferencePoint(Point.create(0d, 0d), gps(10, 20)));
        references.add(new ReferencePoint(Point.create(600d, 0d), gps(10, 40)));
        references.add(new ReferencePoint(Point.create(0d, 600d), gps(0, 20)));
        app.getCommandExecutor().execute(new SetProjectionCommand(map, new Projection(references),
                app.getDomain().getMapRepository(), app.getDomain().getSurveyRepository()));

        String first = withChecksum("GPRMC,120000.00,A,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,A") + "\r\n";
        List<String> served = new ArrayList<String>();
        // 60°9'5"N 24°54'30"E, arriving in two pieces
        served.add(first.substring(0, 30));
        served.add(first.substring(30));
        served.add(withChecksum("GPGGA,120000.00,6009.0833,N,02454.5000,E,1,08,0.9,12.0,M,18.0,M,,") + "\r\n");
        // 60°9'8"N 24°54'24"E
        served.add(withChecksum("GPGLL,6009.1333,N,02454.4000,E,120001.00,A,A") + "\r\n");
        served.add(withChecksum("GPRMC,120002.00,V,6009.1000,N,02454.1000,E,0.5,45.0,010124,,,N") + "\r\n");
        served.add(withChecksum("GPRMC,120002.00,A,6009.1000,N,02454.1000,E,0.5,45.0,010124,,,S") + "\r\n");
        // 60°9'1"N 24°54'38"E
        served.add(withChecksum("GPRMC,120003.00,A,6009.0167,N,02454.6333,E,0.5,45.0,010124,,,A") + "\r\n");
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            CountDownLatch done = new CountDownLatch(1);
            Thread serving = new Thread(() -> serve(server, served, done));
            serving.start();
            GpsReceiverSystem receiver = new GpsReceiverSystem(SystemClock.timeSource(),
                    new SocketGpsDevice("127.0.0.1", server.getLocalPort()));
            receiver.addGpsObservationSink(app);
            SurveyRecorder recorder = app.getSurveyRecorder();
            // the GPS record button
            recorder.start();
            recorder.setGpsObservationCollectingEnabled(true);
            receiver.start();
            assertTrue(receiver.isInstalled());
            for (int i = 0; i < 200 && recorder.getRecordingBuilder().routePointCount() < 3; i++) {
                Thread.sleep(20);
            }
            recorder.setGpsObservationCollectingEnabled(false);
            inCommand(app, recorder::stop);
            receiver.stop();
            done.countDown();
            serving.join(2000);
        }

        Survey survey = app.getDomain().getSurveyRepository().listAll().get(0);
        List<RoutePoint> route = survey.getRecording().getRoute().listRoutePoints();
        assertEquals(3, route.size(), route.toString());
        double[][] expected = { { 300, 300 }, { 120, 120 }, { 540, 540 } };
        for (int i = 0; i < 3; i++) {
            assertEquals(map, route.get(i).getPosition().getMap());
            assertEquals(expected[i][0], route.get(i).getPosition().getPoint().getX(), 0.5, "x of " + i);
            assertEquals(expected[i][1], route.get(i).getPosition().getPoint().getY(), 0.5, "y of " + i);
        }
    }

    /**
     * A GPS survey walks over two outdoor maps; removing one map clears the GPS positions on
     * it and keeps those on the other map.
     */
    @Test
    void removingAMapKeepsGpsPositionsOnOtherMaps() throws Exception {
        SiteSurveyApplication app = new SiteSurveyApplication(SystemClock.timeSource(), new DummyScanningStatus());
        app.getProjectService().newProject();
        Map yard = addMap(app, dir.resolve("yard.png"), 800, 800, 1);
        Map park = addMap(app, dir.resolve("park.png"), 800, 800, 1);
        SurveyRecorder recorder = app.getSurveyRecorder();
        TimePoint start = SystemClock.now();
        recorder.start(start);
        recorder.add(GpsPosition.create(yard, Point.create(300d, 300d), gps(5, 30)), start.plus(Duration.seconds(1)));
        recorder.add(GpsPosition.create(park, Point.create(120d, 120d), gps(8, 24)), start.plus(Duration.seconds(2)));
        inCommand(app, () -> recorder.stop(start.plus(Duration.seconds(3))));

        app.getActiveMapSelection().select(yard);
        inCommand(app, () -> app.getMapService().removeActiveMap());
        List<RoutePoint> route = app.getDomain().getSurveyRepository().listAll().get(0).getRecording().getRoute().listRoutePoints();
        assertTrue(route.get(0).getPosition().isUnknown(), route.toString());
        assertEquals(park, route.get(1).getPosition().getMap(), route.toString());
    }

    /**
     * NMEA rules: RMC and GLL fixes with status A are read (checksums with one or two hex digits,
     * either case, or none); a wrong checksum, a void fix, simulator and invalid modes, other
     * sentence types and malformed coordinates give nothing; south and west are kept.
     */
    @Test
    void nmeaSentencesBecomeObservationsOnlyWhenTheyHoldAValidFix() {
        GpsSimulationStatusController simulation = new GpsSimulationStatusController();
        NmeaGpsObservationTransformer nmea = new NmeaGpsObservationTransformer(SystemClock.timeSource(), simulation);

        GpsObservation fix = nmea.transform(withChecksum("GPRMC,081836,A,3751.65,S,14507.36,E,000.0,360.0,130998,011.3,E") + "\r\n");
        assertNotNull(fix);
        assertEquals("37 51 39.0 S", describe(fix.getGpsPoint().getLatitude()));
        assertEquals("145 7 21.6 E", describe(fix.getGpsPoint().getLongitude()));

        String gllBody = "GPGLL,4916.45,N,12311.12,W,225444,A,D";
        GpsObservation gll = nmea.transform("$" + gllBody + "*" + String.format("%02x", NmeaCheckSum.calculateCheckSum(gllBody)));
        assertNotNull(gll);
        assertEquals("49 16 27.0 N", describe(gll.getGpsPoint().getLatitude()));
        assertEquals("123 11 7.2 W", describe(gll.getGpsPoint().getLongitude()));
        // what the fake GPS device sends: a one-digit lower-case checksum
        String body = "GPRMC,082821.000,A,6009.5,N,02454.5,E,0.00,71.11,190208,,,A";
        assertNotNull(nmea.transform("$" + body + "*" + Integer.toHexString(NmeaCheckSum.calculateCheckSum(body))));
        assertNotNull(nmea.transform("$" + body));

        String good = withChecksum("GPRMC,120000,A,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,A");
        assertNull(nmea.transform(good.substring(0, good.length() - 1) + (good.endsWith("0") ? "1" : "0")), "wrong checksum");
        assertNull(nmea.transform(withChecksum("GPRMC,120000,V,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,N")), "void fix");
        assertNull(nmea.transform(withChecksum("GPRMC,120000,A,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,N")), "data not valid");
        assertNull(nmea.transform(withChecksum("GPGGA,120000,6009.0833,N,02454.5000,E,1,08,0.9,12.0,M,18.0,M,,")), "no RMC or GLL");
        assertNull(nmea.transform(withChecksum("GPRMC,120000,A,60.09,N,02454.5000,E,0.5,45.0,010124,,,A")), "malformed latitude");
        assertEquals(false, simulation.isGettingSimulatedData());
        assertNull(nmea.transform(withChecksum("GPRMC,120000,A,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,S")), "simulator");
        assertTrue(simulation.isGettingSimulatedData());

        StreamChopper chopper = new StreamChopper();
        chopper.collect("$GPRMC,1*00\r\n$GPG");
        assertEquals(List.of("$GPRMC,1*00\r\n"), chopper.getLines());
        chopper.collect("LL,2*00\r\n");
        assertEquals(List.of("$GPGLL,2*00\r\n"), chopper.getLines());
    }

    /**
     * A line whose checksum is not hexadecimal, as line noise gives, is dropped like a wrong
     * checksum, and the fix that arrives with it still reaches the sinks.
     */
    @Test
    void aGarbledChecksumDropsOnlyItsOwnLine() {
        GpsReceiver[] device = new GpsReceiver[1];
        GpsReceiverSystem receiver = new GpsReceiverSystem(SystemClock.timeSource(), new GpsDevice() {
            public void addReceiver(GpsReceiver gpsReceiver) {
                device[0] = gpsReceiver;
            }
            public GpsStatus start(String email, String licenseKey) {
                return GpsStatus.OK;
            }
            public void stop() {
            }
        });
        List<GpsObservation> fixes = new ArrayList<GpsObservation>();
        receiver.addGpsObservationSink(fixes::add);
        device[0].dataReceived("$GPRMC,120000,A,6009.0833,N,02454.5000,E,0.5,45.0,010124,,,A*G7\r\n"
                + withChecksum("GPRMC,120001,A,6009.1000,N,02454.1000,E,0.5,45.0,010124,,,A") + "\r\n");
        assertEquals(1, fixes.size());
    }

    private static String withChecksum(String body) {
        return String.format("$%s*%02X", body, NmeaCheckSum.calculateCheckSum(body));
    }

    private static String describe(GpsCoordinate coordinate) {
        SexagesimalAngle angle = coordinate.getSexagesimalAngle();
        return angle.getDegreesComponent() + " " + angle.getMinutesComponent() + " "
                + Math.round(angle.getSecondsComponent() * 10) / 10.0 + " " + coordinate.getQuadrant().name().charAt(0);
    }

    private static GpsPoint gps(double latitudeSeconds, double longitudeSeconds) {
        return new GpsPoint(new Latitude(new SexagesimalAngle(60, 9, latitudeSeconds), GpsCoordinate.Quadrant.NORTH),
                new Longitude(new SexagesimalAngle(24, 54, longitudeSeconds), GpsCoordinate.Quadrant.EAST));
    }

    private static void serve(ServerSocket server, List<String> pieces, CountDownLatch done) {
        try (Socket socket = server.accept()) {
            OutputStream out = socket.getOutputStream();
            for (String piece : pieces) {
                out.write(piece.getBytes(StandardCharsets.US_ASCII));
                out.flush();
                Thread.sleep(50);
            }
            done.await();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
