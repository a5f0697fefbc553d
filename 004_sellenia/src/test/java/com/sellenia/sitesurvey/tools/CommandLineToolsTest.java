package com.sellenia.sitesurvey.tools;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.modelservice.ModelService;
import com.sellenia.modelservice.SignalStrengthMeasurement;
import com.sellenia.modelservice.WlanAccessPointProperties;
import com.sellenia.modelservice.imp.esx.EsxModelService;
import com.sellenia.modelservice.util.SignalSourceReport;
import com.sellenia.rssinormalization.DeviceIdentification;
import com.sellenia.rssinormalization.RssiNormalizationData;
import com.sellenia.rssinormalization.SiteSpecificRssiNormalizationData;
import com.sellenia.rssinormalization.service.ConversionService;
import com.sellenia.sitesurvey.JobSteps;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.license.License;
import com.sellenia.sitesurvey.license.PreferencesLicenseStore;
import com.sellenia.sitesurvey.model.DefaultSiteSurveyDomain;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.normalization.DefaultConversionFunctionProvider;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.sitesurvey.project.AntennaTypesLoader;
import com.sellenia.sitesurvey.project.DefaultProjectService;
import com.sellenia.sitesurvey.project.coverter.ProjectConverter;
import com.sellenia.sitesurvey.project.reader.validation.ValidationException;
import com.sellenia.sitesurvey.project.reader.validation.XmlSchemaValidator;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.survey.application.tools.XMLTool;
import com.sellenia.survey.esx.projectdirectory.EsxVersionChecker;
import com.sellenia.survey.esx.projectdirectory.ZipTool;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.modelservice.ModelServiceService;
import com.sellenia.wifi.McsRateTable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The command-line tools of part 004, run through their main entry points (or the classes those
 * call) on a project made by the program: a map and a survey of three scans of six access points
 * from the fake client gateway, saved by the project service.
 */
class CommandLineToolsTest {

    @TempDir
    Path dir;

    private File project;
    private Survey survey;

    @BeforeEach
    void makeProject() throws Exception {
        long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
        TimeSource clock = () -> TimePoint.from(now[0]);
        SiteSurveyApplication app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        Map map = JobSteps.addMap(app, dir.resolve("floor.png"), 64, 48, 10);
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 6);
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
        project = dir.resolve("site.esx").toFile();
        app.getProjectService().saveProject(project);
        survey = app.getDomain().getSurveyRepository().listAll().get(0);
    }

    @Nested
    class ProjectTools {

        @Test
        void esxToolListsTheSurveys() throws Exception {
            String err = stderrOf(() -> EsxTool.main(new String[] { project.getPath() }));
            assertEquals(Arrays.asList(survey.getName() + " " + survey.getId()), lines(err));
            assertThrows(FileNotFoundException.class, () -> EsxTool.main(new String[] { dir.resolve("missing.esx").toString() }));
        }

        @Test
        void projectConverterRewritesTheProject() throws Exception {
            File out = dir.resolve("converted.esx").toFile();
            ProjectConverter.main(new String[] { project.getPath(), out.getPath() });
            DefaultSiteSurveyDomain domain = open(out);
            Survey converted = domain.getSurveyRepository().listAll().get(0);
            assertEquals(survey.getName(), converted.getName());
            assertEquals(18, converted.getRecording().getMeasurementCount());
            assertEquals("1.4", new String(entry(out, "version"), StandardCharsets.UTF_8).trim());

            assertEquals("Usage: CMD <filein> <fileout>", lines(stderrOf(() -> ProjectConverter.main(new String[] { project.getPath() }))).get(0));
            assertThrows(FileNotFoundException.class,
                    () -> ProjectConverter.main(new String[] { dir.resolve("missing.esx").toString(), out.getPath() }));
        }

        @Test
        void modelFilterToolKeepsMeasurementsOfTheMacMask() throws Exception {
            File out = dir.resolve("filtered.esx").toFile();
            ModelFilterTool.main(new String[] { project.getPath(), out.getPath() });
            Survey filtered = open(out).getSurveyRepository().listAll().get(0);
            List<AccessPointMeasurement> kept = new ArrayList<AccessPointMeasurement>();
            for (Iterator<AccessPointMeasurement> iter = filtered.findAllAccessPointMeasurements(); iter.hasNext();) {
                kept.add(iter.next());
            }
            // of the six access points only the one whose MAC ends in 5 matches mask 5, in each of 3 scans
            assertEquals(1, kept.size(), kept.toString());
            assertEquals(5, kept.get(0).getMac().toLong() & 0xF);
            assertEquals(3, filtered.getRecording().getMeasurementCount());
            assertEquals(3, filtered.getRecording().getScanningCount());
            assertThrows(FileNotFoundException.class,
                    () -> ModelFilterTool.main(new String[] { dir.resolve("missing.esx").toString(), out.getPath() }));
        }

        @Test
        void zipToolUnpacksAndVersionCheckerPrintsTheVersion() throws Exception {
            File unpacked = dir.resolve("unpacked").toFile();
            ZipTool zip = new ZipTool(unpacked);
            try (InputStream in = new FileInputStream(project)) {
                zip.extract(in);
            }
            assertTrue(zip.fileForName("project.xml").isFile());
            assertEquals("1.4", new EsxVersionChecker(unpacked).version());
            assertEquals(Arrays.asList("Version: 1.4"), lines(stderrOf(() -> EsxVersionChecker.main(new String[] { unpacked.getPath() }))));
            zip.clean();
            assertFalse(unpacked.exists(), "clean() leaves nothing behind, nested folders included");

            assertEquals(Arrays.asList("Version: null"),
                    lines(stderrOf(() -> EsxVersionChecker.main(new String[] { dir.resolve("missing").toString() }))));
            assertEquals("Usage: CMD <filename>", lines(stderrOf(() -> ZipTool.main(new String[0]))).get(0));
            assertThrows(FileNotFoundException.class, () -> ZipTool.main(new String[] { dir.resolve("missing.esx").toString() }));
        }
    }

    @Nested
    class SurveyDataTools {

        @Test
        void surveyBinToolDumpsEntriesAndSignalStatistics() throws Exception {
            File unpacked = dir.resolve("unpacked").toFile();
            ZipTool zip = new ZipTool(unpacked);
            try (InputStream in = new FileInputStream(project)) {
                zip.extract(in);
            }
            String binary = zip.fileForName("survey-" + survey.getId().toParseableString() + ".bin").getPath();
            List<String> entries = lines(stdoutOf(() -> SurveyBinTool.main(new String[] { binary })));
            // 3 scans of 6 access points; each line starts with the time from the start of the recording
            assertEquals(18, entries.size(), entries.toString());
            assertTrue(entries.get(0).startsWith("1000 ("), entries.get(0));
            assertTrue(entries.get(17).startsWith("3000 ("), entries.get(17));
            zip.clean();

            // the signal statistics cache the positioning model writes for the survey
            File work = dir.resolve("work").toFile();
            ModelServiceService models = ModelServiceService.forPositioning(work, new DefaultConversionFunctionProvider(conversions()));
            try (InputStream in = new FileInputStream(project)) {
                models.openActiveModel(in);
                int statistics = count(models.createModelService().allLogicalSignalSourceStatistics());
                File cache = Files.walk(work.toPath()).filter(p -> p.getFileName().toString().endsWith("-cache.bin"))
                        .findFirst().get().toFile();
                List<String> printed = lines(stdoutOf(() -> SurveyBinTool.main(new String[] { cache.getPath(), "statistics" })));
                assertTrue(statistics > 0);
                assertEquals(statistics, printed.size(), printed.toString());
                assertTrue(printed.get(0).startsWith("SS(" + survey.getId().toLong() + ","), printed.get(0));
            } finally {
                models.closeActiveModel();
            }
            assertThrows(FileNotFoundException.class, () -> SurveyBinTool.main(new String[] { dir.resolve("missing.bin").toString() }));
        }

        @Test
        void conversionFunctionProviderLooksUpTheServiceItIsGiven() throws Exception {
            String xml = "<normalization versionMajor=\"2\" versionMinor=\"7\"><function name=\"acme\" sensitivity=\"-95\">"
                    + "<point measured=\"-100\" reference=\"-90\"/><point measured=\"0\" reference=\"10\"/></function>"
                    + "<device vendor=\"acme\" chipset=\"x1\" revision=\"\" function=\"acme\"/></normalization>";
            DefaultConversionFunctionProvider provider = new DefaultConversionFunctionProvider(
                    ConversionService.create(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
            assertEquals("2.7", provider.getConversionServiceVersion());
            assertEquals(-50.0, provider.getFunction(new DeviceIdentification("acme", "x1", "")).convert(-60), 1e-9);
        }

        @Test
        void siteSpecificNormalizationListsTheDevicesOfBothSources() {
            RssiNormalizationData site = new RssiNormalizationData(1, 0);
            site.addDevice(new DeviceIdentification("acme", "x1", ""), "site");
            RssiNormalizationData generic = new RssiNormalizationData(1, 0);
            generic.addDevice(new DeviceIdentification("other", "y2", ""), "generic");
            assertEquals(Arrays.asList(new DeviceIdentification("acme", "x1", ""), new DeviceIdentification("other", "y2", "")),
                    new SiteSpecificRssiNormalizationData(site, generic).getDevices());
        }

        @Test
        void surveyServiceDiffSaysEqualOrNotEqual() throws Exception {
            File normalization = dir.resolve("normalization.xml").toFile();
            try (InputStream in = getClass().getResourceAsStream("/normalization.xml")) {
                Files.copy(in, normalization.toPath());
            }
            List<String> err = lines(stderrOf(() -> SurveyServiceDiff.main(new String[] { project.getPath(), normalization.getPath() })));
            assertEquals("equal", err.get(err.size() - 1));

            // the row rule: same properties and rows are equal; a differing signal strength is not
            assertTrue(new SurveyServiceDiff(service(-60), service(-60)).isEqual());
            String[] result = new String[1];
            String printed = stderrOf(() -> result[0] = new SurveyServiceDiff(service(-60), service(-70)).isEqual() ? "equal" : "not equal");
            assertEquals("not equal", result[0]);
            assertTrue(printed.contains("Row: 0"), printed);

            assertThrows(FileNotFoundException.class,
                    () -> SurveyServiceDiff.main(new String[] { project.getPath(), dir.resolve("missing.xml").toString() }));
        }

        @Test
        void signalSourceReportGoesToTheGivenStream() throws Exception {
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            String err = stderrOf(() -> SignalSourceReport.printSignalSourceReport(service(-60), new PrintStream(report, true, "UTF-8")));
            List<String> printed = lines(report.toString("UTF-8"));
            assertEquals("--- Logical signal sources ---", printed.get(0));
            assertEquals("--- Unknown pssid signal counts ---", printed.get(printed.size() - 2));
            assertEquals(Arrays.asList(), lines(err));
        }

        private ModelService service(double signal) {
            EsxModelService service = new EsxModelService();
            service.addWlanAccessPointProperties(new WlanAccessPointProperties(1, "00:16:01:00:00:05", "A", 6));
            service.addSignalStrengthMeasurement(new SignalStrengthMeasurement(0, new Date(1000), 0, 1, signal, 6));
            return service;
        }
    }

    @Nested
    class ConfigurationTools {

        @Test
        void xmlToolWritesIdAndNameProperties() throws Exception {
            File conf = dir.resolve("conf").toFile();
            conf.mkdirs();
            for (String name : new String[] { "adapters.xml", "antennaTypes.xml", "floorTypes.xml", "requirements.xml", "wallTypes.xml" }) {
                Files.copy(new File("conf", name).toPath(), new File(conf, name).toPath());
            }
            XMLTool.main(new String[] { conf.getPath() });
            assertEquals("Drywall", properties(new File(conf, "wallTypes.properties")).getProperty("drywall"));
            assertEquals(4, properties(new File(conf, "wallTypes.properties")).size());
            assertEquals("Concrete", properties(new File(conf, "floorTypes.properties")).getProperty("1"));
            assertEquals("Data", properties(new File(conf, "requirements.properties")).getProperty("1"));
            assertEquals("Generic 802.11a/b/g adapter", properties(new File(conf, "adapters.properties")).getProperty("generic"));

            assertThrows(FileNotFoundException.class, () -> XMLTool.main(new String[] { dir.resolve("missing").toString() }));
        }

        @Test
        void antennaTypesLoaderValidatesAgainstTheSchema() throws Exception {
            assertEquals(Arrays.asList(), lines(stderrOf(() -> AntennaTypesLoader.main(new String[0]))));
            // the validator it calls rejects a file that breaks the schema
            byte[] broken = Files.readString(new File("conf/antennaTypes.xml").toPath()).replaceFirst("<antennaType ", "<antennaTypo ")
                    .replaceFirst("</antennaType>", "</antennaTypo>").getBytes(StandardCharsets.UTF_8);
            try (InputStream schema = new FileInputStream("conf/antennaTypes.rng")) {
                ValidationException e = assertThrows(ValidationException.class,
                        () -> new XmlSchemaValidator(schema).validateDoc(new ByteArrayInputStream(broken)));
                assertTrue(e.getMessage().contains("antennaTypo"), e.getMessage());
            }
            // without the configuration files it prints the missing file
            String previous = System.setProperty("com.sellenia.conf.dir", dir.resolve("missing").toString());
            try {
                String err = stderrOf(() -> AntennaTypesLoader.main(new String[0]));
                assertTrue(err.contains("java.io.FileNotFoundException") && err.contains("antennaTypes.rng"), err);
            } finally {
                if (previous == null) {
                    System.clearProperty("com.sellenia.conf.dir");
                } else {
                    System.setProperty("com.sellenia.conf.dir", previous);
                }
            }
        }

        @Test
        void mcsRateTablePrintsTheRateSet() throws Exception {
            List<String> rates = lines(stdoutOf(() -> McsRateTable.main(new String[0])));
            assertEquals("54.0", rates.get(0));
            assertEquals("150.0", rates.get(rates.size() - 1));
            assertEquals(26, rates.size(), rates.toString());
            List<Double> values = rates.stream().map(Double::valueOf).collect(Collectors.toList());
            List<Double> sorted = new ArrayList<Double>(values);
            sorted.sort(null);
            assertEquals(sorted, values);
        }

        /** LicenseWriter's steps on a preferences node of the test's own: the bytes are stored, the licence stays refused. */
        @Test
        void licenceBytesAreStoredButRefused() throws Exception {
            byte[] bytes = "not a licence".getBytes(StandardCharsets.UTF_8);
            Preferences node = Preferences.userRoot().node("sellenia-CommandLineToolsTest");
            try {
                PreferencesLicenseStore store = new PreferencesLicenseStore(node, "ESS40");
                store.store(License.from(new ByteArrayInputStream(bytes), "ESS40"));
                assertTrue(Arrays.equals(bytes, node.getByteArray(PreferencesLicenseStore.LICENSE_KEY, null)));
                assertTrue(store.licenseExists());
                assertFalse(store.retrieve().isValid());
            } finally {
                node.removeNode();
            }
            assertThrows(FileNotFoundException.class, () -> LicenseWriter.main(new String[] { dir.resolve("missing.lic").toString() }));
        }
    }

    // ---- helpers ----

    interface Step {
        void run() throws Exception;
    }

    private static String stderrOf(Step step) throws Exception {
        PrintStream old = System.err;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setErr(new PrintStream(bytes, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setErr(old);
        }
        return bytes.toString("UTF-8");
    }

    private static String stdoutOf(Step step) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            step.run();
        } finally {
            System.setOut(old);
        }
        return bytes.toString("UTF-8");
    }

    /** The printed lines, without log4j's own set-up warnings. */
    private static List<String> lines(String text) {
        return text.lines().filter(l -> !l.startsWith("log4j:")).collect(Collectors.toList());
    }

    private static DefaultSiteSurveyDomain open(File file) throws Exception {
        DefaultSiteSurveyDomain domain = new DefaultSiteSurveyDomain();
        DefaultProjectService.createIndependent(domain).openProject(file);
        return domain;
    }

    private static byte[] entry(File zip, String name) throws Exception {
        try (java.util.zip.ZipFile file = new java.util.zip.ZipFile(zip)) {
            return file.getInputStream(file.getEntry(name)).readAllBytes();
        }
    }

    private static Properties properties(File file) throws Exception {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(file)) {
            properties.load(in);
        }
        return properties;
    }

    private ConversionService conversions() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/normalization.xml")) {
            return ConversionService.create(in);
        }
    }

    private static int count(Iterator<?> iter) {
        int n = 0;
        for (; iter.hasNext(); iter.next()) {
            n++;
        }
        return n;
    }
}
