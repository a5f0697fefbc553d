package com.sellenia.sitesurvey.survey;

import static com.sellenia.sitesurvey.JobSteps.addMap;
import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.domainlanguage.timeutil.SystemClock;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.JobSteps.Step;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.initialization.DefaultClientGatewayFactory;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequency;
import com.sellenia.sitesurvey.model.spectrum.ValueByFrequencyMeasurement;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.model.survey.recording.BinaryFileRecording;
import com.sellenia.sitesurvey.model.survey.recording.Interferer;
import com.sellenia.sitesurvey.model.survey.recording.InterfererObservation;
import com.sellenia.sitesurvey.model.survey.recording.InterfererType;
import com.sellenia.sitesurvey.model.survey.recording.Recording;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.DefaultScanningSource;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.scanning.ScanningSystem;
import com.sellenia.sitesurvey.selection.SurveyTableSelection;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.inspection.InspectorPlugin;
import com.sellenia.sitesurvey.ui.inspection.SpectrumInspector;
import com.sellenia.sitesurvey.ui.survey.SurveyUIFactory;
import com.sellenia.sitesurvey.ui.survey.inspection.SurveyInspector;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.physics.Frequency;
import com.sellenia.survey.physics.FrequencyInterval;
import com.sellenia.survey.physics.Power;
import com.sellenia.ui.graphics.layers.ToolSelectionBasedLayerController;

import java.awt.EventQueue;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Surveys of the main program: a walk recorded from the scanning system, and spectrum data of a saved survey. */
class SurveyJobsTest {

    @TempDir
    Path dir;

    private SiteSurveyApplication app;

    /**
     * The scanning system runs the fake client gateway and feeds the application, as the
     * program joins them; a walk of three route points records the gateway's access points, the
     * survey is packed into the project store, and the survey inspector shows a scanning of it.
     */
    @Test
    void walkWithTheFakeGatewayRecordsItsAccessPointsAlongTheRoute() throws Exception {
        System.setProperty("fake.client.gateway.enabled", "true");
        System.setProperty("fake.client.gateway.apcount", "4");
        System.setProperty("fake.client.gateway.scaninterval", "60");
        ScanningSystem scanning;
        try {
            TimeSource clock = SystemClock.timeSource();
            DefaultScanningSource source = new DefaultScanningSource();
            // as in the program, scannings reach the application on the event thread
            scanning = new ScanningSystem(clock, each -> EventQueue.invokeLater(() -> source.push(each)), new DefaultClientGatewayFactory());
            app = new SiteSurveyApplication(clock, scanning.getScanningStatus());
            source.addSink(app);
        } finally {
            System.clearProperty("fake.client.gateway.enabled");
            System.clearProperty("fake.client.gateway.apcount");
            System.clearProperty("fake.client.gateway.scaninterval");
        }
        try {
            onEventThread(() -> app.getProjectService().newProject());
            Map map = addMap(app, dir.resolve("floor.png"), 800, 600, 20);
            scanning.start();
            CountDownLatch scanned = new CountDownLatch(1);
            app.addSink(each -> scanned.countDown());
            assertTrue(scanned.await(5, TimeUnit.SECONDS));
            assertTrue(scanning.getScanningStatus().isScanning());
            SurveyRecorder recorder = app.getSurveyRecorder();
            // the survey tool: a click starts the recording at the first route point, later clicks
            // add points; the click comes in the middle of a scan
            Thread.sleep(30);
            onEventThread(() -> { recorder.start(); recorder.add(map.createPosition(100, 100)); });
            Thread.sleep(400);
            onEventThread(() -> recorder.add(map.createPosition(500, 100)));
            Thread.sleep(400);
            onEventThread(() -> recorder.add(map.createPosition(500, 400)));
            onEventThread(() -> inCommand(app, recorder::stop));
        } finally {
            scanning.shutdown();
        }

        List<Survey> surveys = app.getDomain().getSurveyRepository().listAll();
        assertEquals(1, surveys.size());
        Recording recording = surveys.get(0).getRecording();
        assertTrue(recording instanceof BinaryFileRecording, "packed into the project store");
        assertEquals(3, recording.getRoutePointCount());
        assertTrue(recording.getScanningCount() >= 3, "scannings " + recording.getScanningCount());
        Set<String> measured = new TreeSet<String>();
        for (Iterator<Measurement> m = recording.measurementIterator(); m.hasNext();) {
            Measurement each = m.next();
            measured.add(each.getAccessPointMeasurement().getMac().toString());
            assertTrue(recording.getTimeInterval().includes(each.getTimestamp()), "measured within the walk");
        }
        assertEquals(4, measured.size(), measured.toString());
        Set<String> assigned = new TreeSet<String>();
        for (CompositeAccessPoint each : app.getDomain().getCompositeAccessPointRepository().listAll()) {
            for (AccessPointMeasurement radio : each.getMeasuredRadio().getMeasurements()) {
                assigned.add(radio.getMac().toString());
            }
        }
        assertEquals(measured, assigned, "the access points list holds what the walk measured");

        SurveyInspector inspector = app.getSurveyInspector();
        onEventThread(() -> inspector.inspect(recording.getRoute().getRoutePointAt(1).getTimestamp(), surveys.get(0)));
        assertTrue(inspector.hasSelectedScanning());
        assertEquals(4, inspector.selectedScanning().getMeasurementCount());
    }

    /**
     * Spectrum analyser data of a survey (interferers, average and maximum power, duty
     * cycle) is saved with the project; opened again, the interferer types are listed and the
     * spectrum inspector picks the sweep measured where the map is inspected.
     */
    @Test
    void spectrumInspectorAndInterferersOfASavedSurvey() throws Exception {
        long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
        TimeSource clock = () -> TimePoint.from(now[0]);
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("floor.png"), 800, 600, 20);
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 3);
        ScanningInterface card = gateway.createScanningInterfaceList().get(0);
        FrequencyInterval band = new FrequencyInterval(Frequency.megaHertz(2412), Frequency.megaHertz(2472));
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(100, 100));
        List<TimePoint> sweeps = new ArrayList<TimePoint>();
        for (int i = 0; i < 6; i++) {
            now[0] += 1000;
            app.push(gateway.scan(card));
            TimePoint t = TimePoint.from(now[0]);
            sweeps.add(t);
            List<Power> average = new ArrayList<Power>();
            List<Power> maximum = new ArrayList<Power>();
            List<Double> duty = new ArrayList<Double>();
            for (int bin = 0; bin < 6; bin++) {
                // the interferer sits in bin i of sweep i
                average.add(Power.dBm(bin == i ? -60 : -95));
                maximum.add(Power.dBm(bin == i ? -40 : -85));
                duty.add(bin == i ? 70.0 : 5.0);
            }
            recorder.addAveragePower(new ValueByFrequencyMeasurement<Power>(t, new ValueByFrequency<Power>(band, average)));
            recorder.addMaximumPower(new ValueByFrequencyMeasurement<Power>(t, new ValueByFrequency<Power>(band, maximum)));
            recorder.addDutyCycle(new ValueByFrequencyMeasurement<Double>(t, new ValueByFrequency<Double>(band, duty)));
        }
        recorder.add(new InterfererObservation(new Interferer("Microwave oven", "leg 1", 5), sweeps.get(2)));
        recorder.add(new InterfererObservation(new Interferer("Bluetooth", "leg 1", 2), sweeps.get(4)));
        now[0] += 1000;
        recorder.add(map.createPosition(700, 100));
        inCommand(app, recorder::stop);
        File file = dir.resolve("spectrum.esx").toFile();
        app.getProjectService().saveProject(file);

        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().openProject(file);
        Survey survey = app.getDomain().getSurveyRepository().listAll().get(0);
        Set<String> interferers = new HashSet<String>();
        for (InterfererType each : app.getDomain().getSurveyRepository().findAllInterfererTypes()) {
            interferers.add(each.getName());
        }
        assertEquals(Set.of("Microwave oven", "Bluetooth"), interferers);

        SpectrumInspector inspector = app.getSpectrumInspector();
        inspector.inspect(survey.getRecording().getRoute().positionAt(sweeps.get(3)));
        assertTrue(inspector.hasSelection());
        ValueByFrequencyMeasurement<Power> average = inspector.getSelectedAverageSignalStrength();
        assertNotNull(average);
        assertEquals(sweeps.get(3), average.getTimePoint());
        assertEquals(-60.0, average.getValueByFrequency().getValues().get(3).dBmValue(), 1e-9);
        assertEquals(-40.0, inspector.getSelectedMaximumSignalStrength().getValueByFrequency().getValues().get(3).dBmValue(), 1e-9);
        assertEquals(70.0, inspector.getSelectedDutyCycle().getValueByFrequency().getValues().get(3), 1e-9);
        assertEquals(5.0, inspector.getSelectedDutyCycle().getValueByFrequency().getValues().get(2), 1e-9);
    }

    /**
     * Surveys table: a row selected and then deselected leaves no survey selected, so the popup's
     * delete removes none.
     */
    @Test
    void deselectedSurveyIsNotDeletedByThePopup() throws Exception {
        long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
        app = new SiteSurveyApplication(() -> TimePoint.from(now[0]), new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = addMap(app, dir.resolve("floor.png"), 800, 600, 20);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(100, 100));
        now[0] += 1000;
        recorder.add(map.createPosition(700, 100));
        inCommand(app, recorder::stop);
        SurveyTableSelection selection = app.getSurveyTableSelection();
        JTable table = (JTable) ((JScrollPane) new SurveyUIFactory(app.getDomain().getSurveyRepository(),
                app.getCommandExecutor(), app.getSurveyInspector(), null, selection)
                .createTabbedScrollableSurveyTable()).getViewport().getView();

        table.setRowSelectionInterval(0, 0);
        assertEquals(1, selection.getSelection().size());
        table.clearSelection();
        inCommand(app, selection::deleteSelectedSurveys);
        assertEquals(1, app.getDomain().getSurveyRepository().size());
    }

    /** The scanning-data layer shows only while the inspector tool is selected; its listeners hear each switch. */
    @Test
    void scanningDataLayerFollowsTheInspectorTool() {
        ToolSelectionBasedLayerController layer = new ToolSelectionBasedLayerController(InspectorPlugin.ID);
        int[] updates = { 0 };
        layer.addUpdateListener(() -> updates[0]++);
        layer.toolSelected(null, "another tool");
        assertFalse(layer.isLayerVisible());
        assertEquals(1, updates[0]);
        layer.toolSelected(null, InspectorPlugin.ID);
        assertTrue(layer.isLayerVisible());
        assertEquals(2, updates[0]);
    }

    private void onEventThread(Step step) throws Exception {
        Exception[] failure = new Exception[1];
        EventQueue.invokeAndWait(() -> {
            try {
                step.run();
            } catch (Exception e) {
                failure[0] = e;
            }
        });
        if (failure[0] != null) {
            throw failure[0];
        }
    }
}
