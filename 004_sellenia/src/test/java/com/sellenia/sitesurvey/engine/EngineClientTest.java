package com.sellenia.sitesurvey.engine;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.common.sdk.EConnection;
import com.sellenia.common.sdk.EException;
import com.sellenia.common.sdk.EMsg;
import com.sellenia.common.sdk.EResponse;
import com.sellenia.common.sdk.EStreamConnection;
import com.sellenia.common.sdk.IStreamListener;
import com.sellenia.engine.standin.StandInEngine;
import com.sellenia.sitesurvey.JobSteps;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.survey.application.scanning.epe.EpeRssiScanner;
import com.sellenia.wifi.MACAddress;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The positioning-engine client of the program against the stand-in engine on a free port: saving
 * a project to the engine and opening it back, the EPE RSSI scanner, and the request and response
 * handling of the SDK connection.
 */
class EngineClientTest {

    @TempDir
    Path dir;

    private StandInEngine engine;
    private SiteSurveyApplication app;

    @BeforeEach
    void startEngine() throws Exception {
        engine = new StandInEngine(0, 100);
        TimeSource clock = () -> TimePoint.from(System.currentTimeMillis());
        app = JobSteps.saveEngineProject(clock, dir);
    }

    @AfterEach
    void stopEngine() {
        engine.stop();
    }

    @Test
    void projectSavedToTheEngineOpensBackFromIt() throws Exception {
        DefaultEngineProjectVersionCommand version = new DefaultEngineProjectVersionCommand();
        version.setPort(engine.getPort());
        version.setUsername("admin");
        version.setPassWord("admin");
        version.execute();
        assertEquals("1.4", version.getVersion());

        HttpSaveToEngineCommand save = new HttpSaveToEngineCommand(app.getProjectService());
        save.setPort(engine.getPort());
        save.setUserName("admin");
        save.setPassWord("admin");
        save.setActivate(true);
        save.execute();
        assertEquals(1, save.getSavedVersion());
        save.execute();
        assertEquals(2, save.getSavedVersion(), "saving under the same name makes a new version");

        SiteSurveyApplication other = new SiteSurveyApplication(() -> TimePoint.from(0), new DummyScanningStatus());
        other.getProjectService().newProject();
        HttpOpenFromEngineCommand open = new HttpOpenFromEngineCommand(other.getProjectService());
        open.setPort(engine.getPort());
        open.setUserName("admin");
        open.setPassWord("admin");
        open.executeList();
        List<RemoteModel> models = open.getListResponse();
        assertEquals(1, models.size());
        RemoteModel model = models.get(0);
        assertEquals("site", model.getName());
        assertTrue(model.isActive());
        assertEquals(2, model.getVersion());

        open.executeOpen(model.getId());
        assertEquals("site.esx", other.getProjectService().getCurrentFile().getName());
        assertEquals("floor", other.getDomain().getMapRepository().listAll().get(0).getName());
        assertEquals("West wing", other.getDomain().getZoneRepository().listAll().get(0).getName());

        open.setPassWord("wrong");
        assertThrows(AuthorizationFailureException.class, open::executeList);
    }

    @Test
    void epeScannerSurveysTheRssiOfTheTagFromTheEngine() throws Exception {
        engine.load(dir.resolve("site.esx").toFile());
        EpeRssiScanner scanner = new EpeRssiScanner(() -> TimePoint.from(System.currentTimeMillis()));
        scanner.configure(MACAddress.parse("00:18:8e:20:00:01"), "localhost", engine.getPort(), "admin", "admin");
        assertTrue(scanner.isValid());
        scanner.configure(MACAddress.parse("00:18:8e:99:99:99"), "localhost", engine.getPort(), "admin", "admin");
        assertFalse(scanner.isValid(), "a tag the engine does not know");
        scanner.configure(MACAddress.parse("00:18:8e:20:00:01"), "localhost", engine.getPort(), "admin", "admin");
        scanner.prepareForSurvey();
        assertTrue(scanner.isValid());

        List<Scanning> scannings = new ArrayList<Scanning>();
        for (int i = 0; i < 20 && scannings.size() < 2; i++) {
            scannings.addAll(scanner.scan());
        }
        // the project has no access points, so the engine reports the RSSI of its three own ones
        Scanning first = scannings.get(0);
        assertEquals(MACAddress.parse("00:18:8e:20:00:01"), first.getCard().getMacAddress());
        Set<String> heard = new TreeSet<String>();
        for (Iterator<Measurement> it = first.measurements(); it.hasNext();) {
            Measurement m = it.next();
            heard.add(m.getAccessPointMeasurement().getMac().toString());
            assertTrue(m.getStationMeasurement().getSignalStrength().toString().contains("-"), m.toString());
        }
        assertEquals(3, heard.size(), heard.toString());
    }

    @Test
    void requestsAndRepliesOfTheSdkConnection() throws Exception {
        EConnection connection = new EConnection("localhost", engine.getPort());
        connection.setUserCredentials("admin", "admin");

        // an empty reply: no active model, no models
        assertFalse(new ActiveModelResponseHandler(new DefaultEResponseWrapper(connection.call("/epe/mod/modelgetactive"))).hasActiveModel());
        DefaultEngineSdkInterface sdk = new DefaultEngineSdkInterface(new DefaultEConnectionFactory());
        sdk.setEndPoint("localhost", engine.getPort());
        sdk.setCredentials("admin", "admin");
        assertFalse(sdk.getModelList().models().hasNext());
        assertThrows(EngineException.class, () -> sdk.getModelInfo(5));

        // a POST carries its parameters as XML; a key given several times comes back as an array
        EMsg menu = new EMsg();
        menu.add("name", "Lunch & more <today>");
        menu.add("description", "ä");
        long id = connection.call("/epe/msg/tagmenucreate", menu).getFirst().getLong("tagmenuid");
        EMsg edit = new EMsg();
        edit.add("tagmenuid", id);
        edit.add("name", "Lunch & more <today>");
        edit.add("description", "ä");
        edit.add("item", "Pizza");
        edit.add("item", "Soup");
        connection.call("/epe/msg/tagmenuedit", edit);
        // a GET carries them in the query
        EResponse reply = connection.call("/epe/msg/tagmenulist?tagmenuid=" + id);
        assertEquals(1, reply.size());
        assertEquals("TAGMENU", reply.getFirst().getMsgType());
        assertEquals("Lunch & more <today>", reply.getFirst().get("name"));
        assertEquals("ä", reply.getFirst().get("description"));
        assertArrayEquals(new String[] { "Pizza", "Soup" }, reply.getFirst().getStrings("item"));

        // binary values: base64 in the reply, bytes when asked for binary
        engine.load(dir.resolve("site.esx").toFile());
        byte[] png = connection.call("/epe/mod/mapview?modelid=" + activeModel(connection) + "&mapid=0&format=png", new EMsg[0], true)
                .getFirst().getBin("data_b");
        assertEquals(64, ImageIO.read(new java.io.ByteArrayInputStream(png)).getWidth());

        // errors: the HTTP status becomes the error code
        assertEquals(600, assertThrows(EException.class, () -> connection.call("/epe/msg/tagmenulist?tagmenuid=999")).getErrorInt());
        assertEquals(404, assertThrows(EException.class, () -> connection.call("/epe/no/such")).getErrorInt());
        EConnection wrong = new EConnection("localhost", engine.getPort());
        wrong.setUserCredentials("admin", "wrong");
        assertEquals(401, assertThrows(EException.class, () -> wrong.call("/epe/sys/_status")).getErrorInt());

        // and the client maps them to its own exceptions
        sdk.setCredentials("admin", "wrong");
        assertThrows(AuthorizationFailureException.class, sdk::getModelList);
        sdk.setEndPoint("no-such-host.invalid", engine.getPort());
        assertThrows(UnknownHostException.class, sdk::getModelList);
        engine.stop();
        sdk.setEndPoint("localhost", engine.getPort());
        assertThrows(CommunicationException.class, sdk::getModelList);
    }

    @Test
    void streamHandsEachKeyValueMessageToTheListenersUntilClosed() throws Exception {
        engine.load(dir.resolve("site.esx").toFile());
        List<EMsg> received = new CopyOnWriteArrayList<EMsg>();
        List<String> closed = new CopyOnWriteArrayList<String>();
        EStreamConnection stream = new EStreamConnection(false);
        stream.setUserCredentials("admin", "admin");
        stream.addRequestParameter("mac", "00:18:8E:00:00:02");
        stream.addListener(new IStreamListener() {
            public void newResponse(EResponse response) {
                received.addAll(java.util.Arrays.asList(response.get()));
            }

            public void connectionClosed(Exception reason) {
                closed.add(String.valueOf(reason));
            }
        });
        stream.connect("localhost", engine.getPort());
        for (int i = 0; i < 100 && received.size() < 3; i++) {
            Thread.sleep(50);
        }
        stream.close();
        assertEquals(List.of("null"), closed, "told of the close, without an error, before close returns");
        for (EMsg each : received) {
            assertEquals("00:18:8E:00:00:02", each.get("mac"));
            assertEquals("floor", each.get("posmapname"));
        }
        assertTrue(received.get(2).getLong("postime") > received.get(0).getLong("postime"));

        EStreamConnection refused = new EStreamConnection(false);
        refused.setUserCredentials("admin", "wrong");
        assertThrows(java.io.IOException.class, () -> refused.connect("localhost", engine.getPort()));
    }

    private static long activeModel(EConnection connection) throws EException {
        ActiveModelResponseHandler active = new ActiveModelResponseHandler(new DefaultEResponseWrapper(connection.call("/epe/mod/modelgetactive")));
        assertTrue(active.hasActiveModel());
        return active.getId();
    }

}
