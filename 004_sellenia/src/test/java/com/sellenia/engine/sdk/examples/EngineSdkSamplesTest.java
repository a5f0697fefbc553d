package com.sellenia.engine.sdk.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.engine.sdk.Device;
import com.sellenia.engine.sdk.DeviceLocation;
import com.sellenia.engine.sdk.IDeviceLocationListener;
import com.sellenia.engine.sdk.Model;
import com.sellenia.engine.sdk.ModelMap;
import com.sellenia.engine.sdk.ModelZone;
import com.sellenia.engine.sdk.PositioningEngine;
import com.sellenia.engine.sdk.TagMenu;
import com.sellenia.engine.sdk.event.AbstractEngineEventListener;
import com.sellenia.engine.sdk.event.LocationEstimate;
import com.sellenia.engine.sdk.event.ScanEvent;
import com.sellenia.engine.standin.StandInEngine;
import com.sellenia.sitesurvey.JobSteps;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * What the SDK samples do, through the SDK classes they use, against the stand-in engine on a free
 * port holding a project of one map (64 x 48 pixels, 10 pixels a metre) with one zone as its active
 * model.
 */
class EngineSdkSamplesTest {

    @TempDir
    Path dir;

    private StandInEngine engine;
    private PositioningEngine sdk;
    private EConnection connection;

    @BeforeEach
    void startEngine() throws Exception {
        JobSteps.saveEngineProject(() -> TimePoint.from(0), dir);
        File project = dir.resolve("site.esx").toFile();
        engine = new StandInEngine(0, 100);
        engine.load(project);
        sdk = new PositioningEngine("localhost", engine.getPort(), "admin", "admin");
        connection = new EConnection("localhost", engine.getPort());
        connection.setUserCredentials("admin", "admin");
        Thread.sleep(300); // the tags take their first positions
    }

    @AfterEach
    void stopEngine() {
        sdk.stopTracking();
        engine.stop();
    }

    @Test
    void samplesReadDevicesModelMenusGroupsAndEvents() throws Exception {
        // CommandLineApplication: list, pos, map
        List<String> macs = new ArrayList<String>();
        for (Object each : sdk.findDevices()) {
            macs.add(((DeviceLocation) each).getMAC());
        }
        assertEquals(List.of("00:18:8E:20:00:01", "00:18:8E:00:00:02"), macs);
        DeviceLocation tag = (DeviceLocation) sdk.findDevices(new String[] { "00:18:8E:00:00:02" }).get(0);
        assertTrue(tag.getX() >= 0 && tag.getX() < 64 && tag.getY() >= 0 && tag.getY() < 48, tag.toString());
        assertEquals("floor", tag.getMapName());
        Model model = sdk.getActiveModel();
        ModelMap map = (ModelMap) model.getMaps().iterator().next();
        assertEquals("floor", map.getName());
        assertEquals(100.0, map.getScale(), 1e-9); // millimetres a pixel
        ModelZone zone = (ModelZone) map.getZones().iterator().next();
        assertEquals("West wing", zone.getName());
        assertEquals(4, zone.getPolygon().length);
        assertEquals(48, ImageIO.read(new ByteArrayInputStream(map.getPngMapImage())).getHeight());
        assertEquals(64, map.renderMapImage().getWidth());

        // TagMenuApplication: create, edit, set to a tag, list the tags of the menu
        TagMenu menu = TagMenu.create("Lunch", "TagMenuApplication", connection);
        menu.addItem("Pizza");
        menu.addItem("Soup");
        menu.save(connection);
        assertEquals("Soup", TagMenu.get(menu.getId(), connection).getItem(1));
        menu.setMenuToTag("00:18:8E:20:00:01", connection);
        List<?> withMenu = sdk.findDevices(menu);
        assertEquals(1, withMenu.size());
        assertEquals("00:18:8E:20:00:01", ((DeviceLocation) withMenu.get(0)).getMAC());
        // the default menu (id 0) is not sent to the engine to edit or delete
        TagMenu defaultMenu = TagMenu.get(0, connection);
        defaultMenu.save(connection);
        defaultMenu.delete(connection);

        // TagGroupApplication: a group of one tag, tracked
        EMsg group = new EMsg();
        group.add("name", "forklifts");
        group.add("description", "TagGroupApplication");
        connection.call("/epe/cfg/taggroupcreate", group);
        long groupId = connection.call("/epe/cfg/taggrouplist").getFirst().getLong("taggroupid");
        EMsg member = new EMsg();
        member.add("mac", "00:18:8E:00:00:02");
        member.add("taggroupid", groupId);
        connection.call("/epe/cfg/tagaddtogroups", member);
        List<DeviceLocation> tracked = new CopyOnWriteArrayList<DeviceLocation>();
        List<Exception> closed = new CopyOnWriteArrayList<Exception>();
        sdk.addLocationListener(new IDeviceLocationListener() {
            public void newDeviceLocation(DeviceLocation location) {
                tracked.add(location);
            }

            public void connectionClosed(Exception reason) {
                closed.add(reason);
            }
        }, new Long[] { groupId });

        // EventApplication / FindApplication: a rule on button presses (scan reason 1), its events
        EMsg rule = new EMsg();
        rule.add("name", "buttons");
        rule.add("label", "sdk.exampl");
        rule.add("scanreason", "1,6,8");
        connection.call("/epe/eve/rulecreate", rule);
        List<ScanEvent> events = new CopyOnWriteArrayList<ScanEvent>();
        sdk.addEventListener(new AbstractEngineEventListener() {
            public void newScanEvent(ScanEvent event, Device device, LocationEstimate location) {
                events.add(event);
            }

            public void connectionClosed(Exception reason) {
                closed.add(reason);
            }
        }, null, "sdk.exampl", false);
        sdk.startTracking();
        for (int i = 0; i < 100 && (tracked.size() < 3 || events.isEmpty()); i++) {
            Thread.sleep(100);
        }
        sdk.stopTracking();
        assertEquals(java.util.Arrays.asList(null, null), closed, "both streams told of the close, without an error");
        assertTrue(tracked.size() >= 3);
        for (DeviceLocation each : tracked) {
            assertEquals("00:18:8E:00:00:02", each.getMAC());
        }
        assertEquals(1, events.get(0).getScanReason());
        assertFalse(sdk.getEventHistory(null, null, "sdk.exampl", null, null, null, null, null, null, 100).isEmpty());
    }

    @Test
    void findApplicationAnswersWithTheNearerTagFirst() throws Exception {
        // FindApplication: its menu-button rule (scan reason 13), the positions it keeps, a group of both tags
        EMsg rule = new EMsg();
        rule.add("name", "FindApplication MenuButton-rule");
        rule.add("scanreason", 13);
        long ruleId = connection.call("/epe/eve/rulecreate", rule).getFirst().getLong("ruleid");
        FindApplication.TrackedObject both = new FindApplication.TrackedObject("Both");
        both.mMacList.addAll(List.of("00:18:8E:00:00:02", "00:18:8E:20:00:01"));
        FindApplication.trackedObjects = new ArrayList<Object>(List.of(both));
        List<String> answers = new CopyOnWriteArrayList<String>();
        sdk.addLocationListener(new FindApplication.LocationUpdateHandler() {
            public void connectionClosed(Exception reason) { // not the sample's exit
            }
        });
        sdk.addEventListener(new AbstractEngineEventListener() {
            public void newScanEvent(ScanEvent event, Device device, LocationEstimate location) {
                answers.add(FindApplication.getSelectionMessage(event.getMenuItemSelection().intValue(), location));
            }

            public void connectionClosed(Exception reason) {
            }
        }, new long[] { ruleId }, null, false);
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            sdk.startTracking();
            // the finder (tag 1) selects at every tenth tick, once inside the zone, once outside
            for (int i = 0; i < 50 && answers.size() < 2; i++) {
                Thread.sleep(100);
            }
        } finally {
            System.setOut(console);
        }
        assertEquals(2, answers.size(), printed.toString());
        assertFalse(printed.toString().contains("dist: " + Double.MAX_VALUE), printed.toString());
        assertEquals(2, printed.toString().split("MAC1: 00:18:8E:20:00:01").length - 1, printed.toString());
    }

    @Test
    void databaseWriterStoresEachTagsLatestPosition() throws Exception {
        Properties properties = new Properties();
        try (InputStream in = getClass().getResourceAsStream("/" + DatabaseWriterApplication.PROPERTIES)) {
            properties.load(in);
        }
        String url = properties.getProperty("dburl").replace("./positions", dir.resolve("positions").toString());
        properties.setProperty("dburl", url);
        DatabaseWriterApplication writer = new DatabaseWriterApplication(properties);
        IDeviceLocationListener updater = writer.new DbUpdater();
        for (int i = 0; i < 3; i++) {
            for (Object each : sdk.findDevices()) {
                updater.newDeviceLocation((DeviceLocation) each);
            }
            Thread.sleep(150);
        }
        DeviceLocation last = (DeviceLocation) sdk.findDevices(new String[] { "00:18:8E:00:00:02" }).get(0);
        updater.newDeviceLocation(last);
        try (Connection db = DriverManager.getConnection(url, "sa", "");
                ResultSet rows = db.createStatement().executeQuery("SELECT MAC, X, Y, MAPID, POSTIME FROM TAGPOSITION ORDER BY MAC")) {
            assertTrue(rows.next());
            assertEquals("00:18:8E:00:00:02", rows.getString(1));
            assertEquals(last.getX().intValue(), rows.getInt(2));
            assertEquals(last.getY().intValue(), rows.getInt(3));
            assertEquals(last.getTimeStamp(), rows.getTimestamp(5).getTime());
            assertTrue(rows.next());
            assertEquals("00:18:8E:20:00:01", rows.getString(1));
            assertFalse(rows.next(), "one row a tag");
        }
    }
}
