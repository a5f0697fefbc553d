package com.sellenia.visualization;

import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.coverage.SimpleRange;
import com.sellenia.commons.geometry.Point;
import com.sellenia.commons.geometry.Polygon;
import com.sellenia.factory.DefaultObjectFactoryService;
import com.sellenia.fraction.Percentage;
import com.sellenia.positioning.analysis.PositioningAccuracyStatistics;
import com.sellenia.positioning.analysis.ZoneAccuracyStatistics;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationDataCache;
import com.sellenia.sitesurvey.heatmap.updater.VisualizationUpdater;
import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.SimulatedAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.WallType;
import com.sellenia.sitesurvey.model.zone.Zone;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Attenuation;
import com.sellenia.survey.physics.Power;
import com.sellenia.visualization.administration.VisualizationManager;
import com.sellenia.wifi.BandChannel;
import com.sellenia.wifi.Channel;
import com.sellenia.wifi.WlanBand;
import com.sellenia.visualization.factory.VisualizationManagerFactory;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The coverage jobs, run through the visualization manager that VisualizationManagerFactory creates
 * for the program's DefaultVisualizationUpdater (SiteSurveyApplication's heatmap system).
 * <p>
 * The model: one 40 m x 20 m map (200 x 100 pixels, 5 pixels per metre, environment attenuation 35 dB
 * per decade of distance), two planned access points on row y = 52.5 px (AP1 20 dBm at x = 60 px, AP2
 * 15 dBm at x = 180 px), a concrete wall at x = 80 px between them, and a survey walked by the fake
 * client gateway across the map.
 */
class CoverageJobsTest {

    private static final double ROW = 52.5;
    private static final double AP1_X = 60;
    /** 7 m left of AP1, in the open. */
    private static final double OPEN_X = 25;
    /** 7 m right of AP1, behind the wall. */
    private static final double BEHIND_WALL_X = 95;
    /** Every range setter gets 1-wide ranges from -150 to 1100, so a point's range gives its value. */
    private static final Range[] FINE = steps(-150, 1100, 1);

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;
    private VisualizationUpdater updater;
    private Map map;

    @BeforeEach
    void smallModel() throws Exception {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        updater = app.getHeatmapSystem().getVisualizationUpdater();
        // the test drives the updater itself, as reporting does: no background refresh runs meanwhile
        app.getHeatmapSystem().setAutomaticRefreshEnabled(false);
        map = addMap("floor", 5, 35);
        addAccessPoint(AP1_X, ROW, 20);
        addAccessPoint(180, ROW, 15);
        inCommand(app, () -> app.getWallService().newWallSegment(app.getWallService().newWallPoint(map.createPosition(80, 0)),
                app.getWallService().newWallPoint(map.createPosition(80, 100)), wallType("Concrete")));
        addZone("west", 0, 80);
        addZone("east", 80, 200);
        recordSurvey();
        app.getActiveMapSelection().select(map);
    }

    /**
     * Every visualization the manager registers is created by name; after the model is
     * applied, the range listeners classify the per-point values, which follow from the input.
     */
    @Test
    void coverageVisualizationsFollowTheModel() throws Exception {
        AnalysisModeSelection modes = app.getHeatmapSystem().getAnalysisModeSelection();
        modes.select(modes.getSiteSurveyAnalysisMode());
        TreeMap<String, NextGenerationVisualization> visualizations = new TreeMap<String, NextGenerationVisualization>();
        for (String name : registeredVisualizationNames()) {
            visualizations.put(name, updater.createVisualization(name));
            assertNotSame(NullNextGenerationVisualization.INSTANCE, visualizations.get(name), name);
        }
        updater.update();
        setAllRanges(updater.getVisualizationManager(), FINE);

        TreeMap<String, double[]> rows = new TreeMap<String, double[]>();
        for (String name : visualizations.keySet()) {
            // positioning-accuracy visualizations need the positioning analysis mode
            if (!Arrays.asList("MapAccuracy", "QualityAverage", "TestError", "TestZoneError").contains(name)) {
                rows.put(name, row(visualizations.get(name).getAreas(), FINE));
            }
        }
        if (Boolean.getBoolean("coverage.print")) {
            rows.forEach((name, values) -> System.out.println(name + " " + Arrays.toString(values)));
        }
        for (String name : new String[] { "PropagatedSignalStrength", "SNR", "DataRate", "StrongestAP", "maxThroughput",
                "networkRequirements", "propagatedSignalOverlapVisualisation", "numberOfApplications",
                // legacy 802.11g sources (no high-throughput properties) beside the 802.11n ones
                "channelBondingSupported", "greenFieldSupported" }) {
            assertTrue(Arrays.stream(rows.get(name)).anyMatch(v -> !Double.isNaN(v)), name + " has values");
        }

        double[] signal = rows.get("PropagatedSignalStrength");
        double[] snr = rows.get("SNR");
        int ap = index(AP1_X);
        // stronger near an access point: falls off monotonically from 3 m beside AP1 to the left map edge
        // (right below AP1 the omni antenna's vertical pattern, conf/antennaTypes.xml, is weak)
        int near = ap - 2;
        for (int i = near; i > 0; i--) {
            assertTrue(signal[i - 1] <= signal[i], "signal falls with distance " + Arrays.toString(signal));
        }
        assertTrue(signal[near] - signal[index(OPEN_X)] >= 10, Arrays.toString(signal));
        // weaker behind the wall: the same 7 m from AP1, the concrete wall (conf/wallTypes.xml:
        // 60 dB/m, 0.25 m) costs 15 dB
        double wallLoss = signal[index(OPEN_X)] - signal[index(BEHIND_WALL_X)];
        assertEquals(15, wallLoss, 2.5, "wall loss " + Arrays.toString(signal));
        // the strongest access point changes between the two access points, and not before the wall
        double[] strongest = rows.get("StrongestAP");
        assertEquals(strongest[0], strongest[index(OPEN_X)]);
        assertTrue(strongest[ap] != strongest[index(180)], Arrays.toString(strongest));
        // SNR from signal and noise: on an idle network (load 0) the SNR is the signal over one noise floor
        double noiseFloor = signal[ap] - snr[ap];
        for (int i = 0; i < signal.length; i++) {
            assertEquals(signal[i] - noiseFloor, snr[i], 1.0, "SNR at " + i + " " + Arrays.toString(snr));
        }
        // under full load the co-channel access point interferes: SNR drops where its signal is near
        updater.setNetworkLoad(Percentage.fromPercents(100));
        ((VisualizationDataCache) updater).invalidateCachedData();
        updater.update();
        double[] loadedSnr = row(visualizations.get("SNR").getAreas(), FINE);
        double[] interference = row(visualizations.get("interference").getAreas(), FINE);
        double[] dataRate = row(visualizations.get("DataRate").getAreas(), FINE);
        double[] requirementsMet = row(visualizations.get("networkRequirements").getAreas(), FINE);
        double[] failReason = row(visualizations.get("failReason").getAreas(), FINE);
        if (Boolean.getBoolean("coverage.print")) {
            System.out.println("loaded SNR " + Arrays.toString(loadedSnr) + "\nloaded interference " + Arrays.toString(interference)
                    + "\nloaded DataRate " + Arrays.toString(dataRate) + "\nloaded failReason " + Arrays.toString(failReason));
        }
        assertTrue(Arrays.stream(interference).anyMatch(v -> !Double.isNaN(v)), Arrays.toString(interference));
        for (int i = 0; i < signal.length; i++) {
            assertTrue(loadedSnr[i] <= snr[i] + 1, "loaded SNR at " + i);
            if (interference[i] > signal[i] - 15) {
                assertTrue(loadedSnr[i] <= snr[i] - 3, "interfered SNR at " + i + " " + Arrays.toString(loadedSnr));
            }
            // data rate from SNR: a better SNR never gives a lower rate
            for (int j = 0; j < signal.length; j++) {
                if (loadedSnr[i] > loadedSnr[j] + 1 && !Double.isNaN(dataRate[j])) {
                    assertTrue(dataRate[i] >= dataRate[j], "rate at SNR " + loadedSnr[i] + " vs " + loadedSnr[j]);
                }
            }
            // a fail reason is given exactly where the network requirements are not met
            assertEquals(requirementsMet[i] == 0, !Double.isNaN(failReason[i]), "requirements at " + i);
        }
        assertTrue(dataRate[ap] > 0, Arrays.toString(dataRate));

        // the range listeners classify into the ranges (colours) set last
        Range[] colours = { new SimpleRange(-100, -80), new SimpleRange(-80, -65), new SimpleRange(-65, -50), new SimpleRange(-50, 0) };
        updater.getVisualizationManager().setSignalStrengthRange(colours);
        List[] classes = visualizations.get("PropagatedSignalStrength").getAreas();
        assertEquals(colours.length, classes.length);
        assertEquals(3, classOf(classes, AP1_X, ROW));
        assertTrue(classOf(classes, 3, ROW) < 3 && classOf(classes, 3, ROW) >= 0);
    }

    /** The positioning accuracy analysis estimates the accuracy per area for the same model. */
    @Test
    void accuracyAnalysisGivesAnEstimatePerArea() throws Exception {
        for (Survey survey : app.getDomain().getSurveyRepository().listAll()) {
            inCommand(app, () -> survey.setTestingData(true));
        }
        for (CompositeAccessPoint each : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            inCommand(app, () -> app.getAccessPointService().getMyAccessPointsGroup().add(each));
        }
        app.getHeatmapSystem().ensurePositioningSystemIsReadyForAnalysis();

        PositioningAccuracyStatistics[] statistics = updater.analyzeSurveys(app.getDomain().getSurveyRepository().listAll());

        assertEquals(2, statistics.length, "one result per hypothesis selection logic");
        PositioningAccuracyStatistics accuracy = statistics[1];
        if (Boolean.getBoolean("coverage.print")) {
            System.out.println("accuracy n=" + accuracy.getTotalCount() + " avg=" + accuracy.getAverageError() + " median="
                    + accuracy.getMedianError() + " 90%=" + accuracy.get90PercentileError() + " zones="
                    + Arrays.toString(accuracy.getZoneStatistics()));
        }
        assertTrue(accuracy.getTotalCount() > 0, "error vectors for the test survey");
        assertTrue(accuracy.getAverageError() >= 0 && accuracy.getAverageError() < 40, "average error " + accuracy.getAverageError());
        // per area (zone west / east): every error vector is counted in the zone it was measured in
        ZoneAccuracyStatistics[] areas = accuracy.getZoneStatistics();
        assertNotNull(areas, "zone statistics");
        int counted = 0;
        for (ZoneAccuracyStatistics area : areas) {
            counted += area.getErrorVectors().size();
            assertEquals(area.getErrorVectors().size(), area.getCorrectCount() + area.getMissingCount(), area.toString());
        }
        assertEquals(accuracy.getTotalCount(), counted);
        assertTrue(Arrays.stream(areas).anyMatch(a -> a.getArea() >= 0 && !a.getErrorVectors().isEmpty()), Arrays.toString(areas));

        // a stricter quality requirement (the accuracy table's rejection rate) rejects estimates below it
        updater.setQualityFilterValue(1.0);
        PositioningAccuracyStatistics strict = updater.analyzeSurveys(app.getDomain().getSurveyRepository().listAll())[1];
        assertTrue(strict.getRejectedCount() > accuracy.getRejectedCount(), accuracy.getRejectedCount() + " -> " + strict.getRejectedCount());

        // without a survey there is no estimate: the accuracy table's 95 % error is undefined, as the 90 % one is
        PositioningAccuracyStatistics none = updater.analyzeSurveys(Collections.<Survey>emptyList())[1];
        assertTrue(Double.isNaN(none.get90PercentileError()) && Double.isNaN(none.get95PercentileError()), "95% " + none.get95PercentileError());
    }

    // ---- reading the visualizations ----

    /** The names VisualizationManagerFactory registers whose products are visualizations. */
    private static Set<String> registeredVisualizationNames() throws Exception {
        DefaultObjectFactoryService service = (DefaultObjectFactoryService) VisualizationManagerFactory.getObjectFactoryService();
        Field registry = DefaultObjectFactoryService.class.getDeclaredField("registry");
        registry.setAccessible(true);
        Set<String> names = new TreeSet<String>();
        for (Object role : ((java.util.Map<?, ?>) registry.get(service)).keySet()) {
            if (service.createObject((String) role) instanceof ModuleBasedVisualization) {
                names.add((String) role);
            }
        }
        assertTrue(names.containsAll(Arrays.asList("PropagatedSignalStrength", "SNR", "DataRate")), names.toString());
        return names;
    }

    /** The value (lower bound of the classifying range) at every slot of the AP row. */
    private static double[] row(List[] areas, Range[] ranges) {
        double[] values = new double[200 / 7 + 1];
        for (int i = 0; i < values.length; i++) {
            int c = classOf(areas, 3.5 + 7 * i, ROW);
            values[i] = c < 0 ? Double.NaN : ranges[c].getLowerBound();
        }
        return values;
    }

    private static int index(double x) {
        return (int) Math.round((x - 3.5) / 7);
    }

    /** The index of the range whose areas hold the point, or -1. */
    private static int classOf(List[] areas, double x, double y) {
        for (int i = 0; i < areas.length; i++) {
            for (Object area : areas[i]) {
                if (((MapArea) area).awtArea.contains(x, y)) {
                    return i;
                }
            }
        }
        return -1;
    }

    private static void setAllRanges(VisualizationManager manager, Range[] ranges) {
        manager.setSignalStrengthRange(ranges);
        manager.setDecibelRange(ranges);
        manager.setDataRateRange(ranges);
        manager.setInterferenceRange(ranges);
        manager.setMeasuredInterferenceRange(ranges);
        manager.setStrongestAPRange(ranges);
        manager.setAssociatedAccessPointRange(ranges);
        manager.setCountRange(ranges);
        manager.setPercentageRange(ranges);
        manager.setBinaryRange(ranges);
        manager.setDistanceRange(ranges);
        manager.setDataLevelRange(ranges);
        manager.setSimilarityRange(ranges);
        manager.setFailReasonRange(ranges);
        manager.setPacketLossRange(ranges);
        manager.setRoundTripTimeRange(ranges);
        manager.setGreenFieldSupportedRange(ranges);
        manager.setChannelBondingSupportedRange(ranges);
    }

    private static Range[] steps(double from, double to, double step) {
        Range[] ranges = new Range[(int) Math.round((to - from) / step)];
        for (int i = 0; i < ranges.length; i++) {
            ranges[i] = new SimpleRange(from + i * step, from + (i + 1) * step);
        }
        return ranges;
    }

    // ---- the steps the program's actions take ----

    /** MapAddAction with a 200x100 image, then the scale and environment attenuation (dB per decade) dialogs. */
    private Map addMap(String name, double pixelsPerMeter, double attenuation) throws Exception {
        File image = dir.resolve(name + ".png").toFile();
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] m = new Map[1];
        inCommand(app, () -> m[0] = app.getMapService().newMap(image));
        inCommand(app, () -> m[0].setName(name));
        inCommand(app, () -> m[0].setScale(Scale.pixelsPerMeter(pixelsPerMeter)));
        inCommand(app, () -> m[0].setAttenuation(Attenuation.dBPerMeter(attenuation)));
        return m[0];
    }

    /** AccessPointTool, the radio's power, band and channel (802.11g, 6), then "select as my access point". */
    private void addAccessPoint(double x, double y, double dBm) throws Exception {
        CompositeAccessPoint[] ap = new CompositeAccessPoint[1];
        inCommand(app, () -> ap[0] = app.getAccessPointService().newSimulatedAccessPoint(map.createPosition(x, y)));
        inCommand(app, () -> {
            for (AccessPoint radio : ap[0].getAccessPoints()) {
                ((SimulatedAccessPoint) radio).setTransmitPower(Power.dBm(dBm));
                ((SimulatedAccessPoint) radio).setBandChannel(new BandChannel(WlanBand.G, Channel.fromNumber(6)));
            }
        });
        inCommand(app, () -> app.getAccessPointService().getMyAccessPointsGroup().add(ap[0]));
    }

    /** ZonePlugin: a zone covering the map between two x coordinates. */
    private void addZone(String name, double fromX, double toX) throws Exception {
        List<Point<Double>> corners = Arrays.asList(Point.create(fromX, 0), Point.create(toX, 0), Point.create(toX, 100),
                Point.create(fromX, 100));
        inCommand(app, () -> app.getDomain().getZoneRepository().add(new Zone(name, map.createArea(new Polygon(corners)))));
    }

    private WallType wallType(String name) {
        for (WallType type : app.getDomain().getWallTypeRepository().listAll()) {
            if (name.equals(type.getDisplayName())) {
                return type;
            }
        }
        throw new IllegalStateException("no wall type " + name);
    }

    /** A walk across the map while the fake client gateway scans three times. */
    private void recordSurvey() throws Exception {
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 3);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(10, 10));
        for (int i = 0; i < 3; i++) {
            now[0] += 1000;
            app.push(gateway.scan(scanner));
        }
        now[0] += 500;
        recorder.add(map.createPosition(190, 90));
        recorder.stop();
    }
}
