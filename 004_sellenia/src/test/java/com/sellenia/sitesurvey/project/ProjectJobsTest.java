package com.sellenia.sitesurvey.project;

import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.command.CommandExecutor;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.walls.WallSegment;
import com.sellenia.sitesurvey.project.properties.EsxProperties;
import com.sellenia.sitesurvey.project.reader.validation.XmlSchemaValidator;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The project jobs of the main program, run through SiteSurveyApplication and its project
 * service as the program joins them, without a display.
 */
class ProjectJobsTest {

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;
    private ProjectService projects;

    @BeforeEach
    void startApplication() {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        projects = app.getProjectService();
        projects.newProject();
    }

    /** New project with map, two planned APs, a wall and a survey; save .esx; reopen. */
    @Test
    void newProjectSavedAsEsxReopensWithSameContent() throws Exception {
        Map map = addMap("floor1", 10);
        addAccessPoint(map, 10, 20);
        addAccessPoint(map, 60, 40);
        inCommand(app, () -> app.getWallService().newWallSegment(app.getWallService().newWallPoint(map.createPosition(0, 0)),
                app.getWallService().newWallPoint(map.createPosition(50, 0))));
        recordSurvey(map);
        List<String> before = describe(app.getDomain());
        // 2 planned APs and the measured ones (the fake gateway's random vendors may group some of its
        // 3 radios into one AP), and a survey of 3 scans with 9 measurements between 2 route points
        assertTrue(before.stream().filter(s -> s.startsWith("ap ")).count() >= 3, before.toString());
        assertTrue(before.stream().anyMatch(s -> s.startsWith("survey ") && s.endsWith(" 3 9 2")), before.toString());

        File file = dir.resolve("job1.esx").toFile();
        projects.saveProject(file);
        // the saved file carries the schema of its project.xml
        new XmlSchemaValidator(new ByteArrayInputStream(zipEntry(file, "project.rng"))).validateDoc(
                new ByteArrayInputStream(zipEntry(file, "project.xml")));
        projects.newProject();
        assertEquals(0, app.getDomain().getMapRepository().size());
        projects.openProject(file);

        assertEquals(before, describe(app.getDomain()));
        assertEquals(file, projects.getCurrentFile());
    }

    /** A missing or damaged file gives the code's IOException, and no crash. */
    @Test
    void missingOrDamagedFileGivesIOException() throws Exception {
        assertThrows(IOException.class, () -> projects.openProject(dir.resolve("missing.esx").toFile()));
        File damaged = dir.resolve("damaged.esx").toFile();
        Files.write(damaged.toPath(), "not a project".getBytes("UTF-8"));
        assertThrows(IOException.class, () -> projects.openProject(damaged));
        assertThrows(IOException.class, () -> projects.openProject(new ByteArrayInputStream(new byte[] { 'P', 'K', 3, 4, 1 })));
    }

    /** An archive whose project.xml cannot be read does not become the file a later save overwrites. */
    @Test
    void unreadableProjectDoesNotBecomeTheCurrentFile() throws Exception {
        File broken = dir.resolve("broken.esx").toFile();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(broken))) {
            out.putNextEntry(new ZipEntry("version"));
            out.write("1.4".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("project.xml"));
            out.write("<project".getBytes("UTF-8"));
        }
        projects.openProject(broken);
        assertNotEquals(broken, projects.getCurrentFile());
    }

    /** A project whose project.xml cannot be read leaves no unpacked files in the reader's work folder. */
    @Test
    void domainReaderClearsUnpackedFilesWhenProjectXmlIsBroken() throws Exception {
        ByteArrayOutputStream broken = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(broken)) {
            out.putNextEntry(new ZipEntry("version"));
            out.write("1.4".getBytes("UTF-8"));
            out.putNextEntry(new ZipEntry("project.xml"));
            out.write("<project".getBytes("UTF-8"));
        }
        File work = Files.createDirectory(dir.resolve("work")).toFile();
        assertThrows(IOException.class, () -> new DomainReader(work).doWithDomain(
                new ByteArrayInputStream(broken.toByteArray()), (domain, store, warnings) -> null));
        assertEquals(0, work.list().length, Arrays.toString(work.list()));
    }

    /** Save-as to another name, then merge a second project into the first. */
    @Test
    void saveAsAndMergeHoldBothProjects() throws Exception {
        addAccessPoint(addMap("second", 10), 30, 30);
        File second = dir.resolve("second.esx").toFile();
        projects.saveProject(second);

        projects.newProject();
        addAccessPoint(addMap("first", 20), 5, 5);
        File first = dir.resolve("first.esx").toFile();
        projects.saveProject(first);
        File firstCopy = dir.resolve("first-copy.esx").toFile();
        projects.saveProject(firstCopy);
        assertEquals(firstCopy, projects.getCurrentFile());

        projects.openProject(firstCopy);
        projects.mergeData(second);
        assertEquals(Arrays.asList("ap first (5.0, 5.0)", "ap second (30.0, 30.0)", "map first 64x48 20.0", "map second 64x48 10.0"),
                describe(app.getDomain()));
    }

    /** The XML zip export holds project.xml and the map images, valid against the shipped schema. */
    @Test
    void xmlExportHoldsProjectXmlAndImagesValidAgainstSchema() throws Exception {
        Map map = addMap("floor <1> & co", 10);
        addAccessPoint(map, 10, 20);
        File zip = dir.resolve("export.zip").toFile();
        projects.exportXML(zip);

        byte[] xml = null;
        List<String> images = new ArrayList<String>();
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null;) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                in.transferTo(bytes);
                if (e.getName().equals("project.xml")) {
                    xml = bytes.toByteArray();
                } else if (e.getName().endsWith(".png")) {
                    images.add(e.getName());
                    assertEquals(64, ImageIO.read(new ByteArrayInputStream(bytes.toByteArray())).getWidth());
                }
            }
        }
        assertTrue(xml != null, "project.xml in export");
        assertEquals(1, images.size(), images.toString());
        new XmlSchemaValidator(getClass().getResourceAsStream("/domain-export.rng")).validateDoc(new ByteArrayInputStream(xml));
    }

    /** Undo and redo of adding an access point and moving it restore the earlier states. */
    @Test
    void undoAndRedoOfAddAndMoveAccessPoint() throws Exception {
        Map map = addMap("floor", 10);
        CommandExecutor executor = app.getCommandExecutor();
        int count = app.getDomain().getCompositeAccessPointRepository().size();
        CompositeAccessPoint ap = addAccessPoint(map, 10, 20);
        inCommand(app, () -> ap.setPosition(map.createPosition(30, 40)));

        executor.undo();
        assertEquals(map.createPosition(10, 20), ap.getPosition());
        executor.undo();
        assertEquals(count, app.getDomain().getCompositeAccessPointRepository().size());
        executor.redo();
        assertEquals(count + 1, app.getDomain().getCompositeAccessPointRepository().size());
        executor.redo();
        assertEquals(map.createPosition(30, 40), ap.getPosition());
    }

    /** project.properties: auto-grouping logics set again with fewer names read back as the new names. */
    @Test
    void autoGroupingLogicsSetAgainDropTheOldNames() {
        EsxProperties properties = new EsxProperties();
        properties.setAutoGroupingLogics(new String[] { "vendor", "ssid", "channel" });
        properties.setAutoGroupingLogics(new String[] { "vendor", "ssid" });
        assertArrayEquals(new String[] { "vendor", "ssid" }, properties.getAutoGroupingLogics());
    }

    // ---- helpers: the steps the program's actions take ----

    /** MapAddAction: a 64x48 PNG image file becomes a map; the scale is then set on it. */
    private Map addMap(String name, double pixelsPerMeter) throws Exception {
        File image = dir.resolve(name.replaceAll("[^a-z0-9]", "_") + ".png").toFile();
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] map = new Map[1];
        inCommand(app, () -> map[0] = app.getMapService().newMap(image));
        inCommand(app, () -> map[0].setName(name));
        inCommand(app, () -> map[0].setScale(Scale.pixelsPerMeter(pixelsPerMeter)));
        return map[0];
    }

    /** AccessPointTool: a planned (simulated) access point placed on the map. */
    private CompositeAccessPoint addAccessPoint(Map map, double x, double y) throws Exception {
        CompositeAccessPoint[] ap = new CompositeAccessPoint[1];
        inCommand(app, () -> ap[0] = app.getAccessPointService().newSimulatedAccessPoint(map.createPosition(x, y)));
        return ap[0];
    }

    /** A walk from one route point to another while the fake client gateway scans three times. */
    private void recordSurvey(Map map) throws Exception {
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 3);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(5, 5));
        for (int i = 0; i < 3; i++) {
            now[0] += 1000;
            app.push(gateway.scan(scanner));
        }
        now[0] += 500;
        recorder.add(map.createPosition(60, 40));
        recorder.stop();
    }

    private static byte[] zipEntry(File zip, String name) throws IOException {
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip)) {
            return file.getInputStream(file.getEntry(name)).readAllBytes();
        }
    }

    /** The maps, access points, walls and surveys of a domain, as comparable text. */
    static List<String> describe(SiteSurveyDomain domain) {
        List<String> lines = new ArrayList<String>();
        for (Map map : domain.getMapRepository().listAll()) {
            lines.add("map " + map.getName() + " " + map.getWidth() + "x" + map.getHeight() + " " + map.getScale().toPixelsPerMeter());
        }
        for (CompositeAccessPoint ap : domain.getCompositeAccessPointRepository().listAll()) {
            lines.add(ap.getPosition() == null ? "ap unplaced " + ap.getName() : "ap " + ap.getPosition().getMap().getName() + " " + ap.getPosition().getPoint());
        }
        for (WallSegment wall : domain.getWallSegmentRepository().listAll()) {
            lines.add("wall " + wall.getP1().getPosition().getPoint() + " " + wall.getP2().getPosition().getPoint() + " " + wall.getType().getName());
        }
        for (Survey survey : domain.getSurveyRepository().listAll()) {
            lines.add("survey " + survey.getName() + " " + survey.getRecording().getScanningCount() + " "
                    + survey.getRecording().getMeasurementCount() + " " + survey.getRecording().getRoutePointCount());
        }
        Collections.sort(lines);
        return lines;
    }
}
