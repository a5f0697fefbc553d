package com.sellenia.sitesurvey.report;

import static com.sellenia.sitesurvey.JobSteps.inCommand;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.domainlanguage.time.TimePoint;
import com.domainlanguage.time.TimeSource;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.sellenia.client.FakeClientGateway;
import com.sellenia.client.ScanningInterface;
import com.sellenia.sitesurvey.SiteSurveyApplication;
import com.sellenia.sitesurvey.scanning.DummyScanningStatus;
import com.sellenia.sitesurvey.survey.recorder.SurveyRecorder;
import com.sellenia.sitesurvey.ui.project.PageType;
import com.sellenia.sitesurvey.ui.report.ReportType;
import com.sellenia.survey.application.analysis.AnalysisModeSelection;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.scale.Scale;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The report of the main program (File > Report): written through the report service as the
 * report dialog starts it, PDF and RTF.
 */
class ReportJobsTest {

    @TempDir
    Path dir;

    private final long[] now = { TimePoint.atGMT(2024, 1, 1, 12, 0).asJavaUtilDate().getTime() };
    private final TimeSource clock = () -> TimePoint.from(now[0]);
    private SiteSurveyApplication app;
    private ReportService reports;
    private Map map;

    @BeforeEach
    void projectWithSurvey() throws Exception {
        app = new SiteSurveyApplication(clock, new DummyScanningStatus());
        app.getProjectService().newProject();
        File image = dir.resolve("floor.png").toFile();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", image);
        Map[] m = new Map[1];
        inCommand(app, () -> m[0] = app.getMapService().newMap(image));
        map = m[0];
        inCommand(app, () -> map.setName("groundfloor"));
        inCommand(app, () -> map.setScale(Scale.pixelsPerMeter(10)));
        inCommand(app, () -> app.getAccessPointService().newSimulatedAccessPoint(map.createPosition(100, 100)));
        recordSurvey();
        reports = app.getReportService();
    }

    /** A PDF and an RTF report with the map, heatmaps, the access-point table and the survey. */
    @Test
    void pdfAndRtfReportsHoldMapsHeatmapsAccessPointsAndSurveys() throws Exception {
        AnalysisModeSelection modes = app.getHeatmapSystem().getAnalysisModeSelection();
        modes.select(modes.getSiteSurveyAnalysisMode());
        selectAll();

        File pdf = write(ReportType.PDF, "report.pdf");
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        int images = 0;
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
            images += countImages(reader, page);
        }
        String all = text.toString();
        for (String expected : new String[] { "Site Survey Report", "groundfloor", "Signal strength on groundfloor",
                "Access points on groundfloor", "AP-0", "25.0 mW", "Surveys on groundfloor", "Survey name" }) {
            assertTrue(all.contains(expected), expected + " in\n" + all);
        }
        // the floor summary, the heatmaps and their legends, the survey route: images on the pages
        assertTrue(reader.getNumberOfPages() >= 4, "pages " + reader.getNumberOfPages());
        assertTrue(images >= 4, "images " + images);

        File rtf = write(ReportType.RTF, "report.rtf");
        String rtfText = new String(Files.readAllBytes(rtf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(rtfText.startsWith("{\\rtf1"), rtfText.substring(0, 20));
        assertTrue(rtfText.contains("Signal strength on groundfloor") && rtfText.contains("Surveys on groundfloor"), "RTF sections");
        assertTrue(rtfText.split("\\\\pngblip").length - 1 >= 4, "RTF images");
    }

    /**
     * The elements offered follow the analysis mode (network health for the site survey, positioning
     * and accuracy statistics for positioning), in the report's section order; only what is
     * selected is written.
     */
    @Test
    void reportElementSelection() throws Exception {
        AnalysisModeSelection modes = app.getHeatmapSystem().getAnalysisModeSelection();
        modes.select(modes.getSiteSurveyAnalysisMode());
        assertEquals(List.of("Network health report", "Coverage", "Access points", "Surveys", "Access points without position"),
                names(reports.getSelectableElements().listAll()));
        modes.select(modes.getPositioningAnalysisMode());
        assertEquals(List.of("Coverage", "Positioning", "Access points", "Surveys", "Accuracy statistics",
                "Access points without position"), names(reports.getSelectableElements().listAll()));

        // only the surveys, and no map: the survey section is absent; with the map it is there
        modes.select(modes.getSiteSurveyAnalysisMode());
        for (SelectableReportElement each : reports.getSelectableElements().listAll()) {
            if (each.getName().equals("Surveys")) {
                reports.getSelectableElements().selected(each);
            }
        }
        String withoutMap = pdfText(write(ReportType.PDF, "none.pdf"));
        assertFalse(withoutMap.contains("Surveys on groundfloor"), withoutMap);
        reports.getSelectableMaps().selected(map);
        String surveysOnly = pdfText(write(ReportType.PDF, "surveys.pdf"));
        assertTrue(surveysOnly.contains("Surveys on groundfloor"), surveysOnly);
        assertFalse(surveysOnly.contains("Access points on groundfloor") || surveysOnly.contains("Signal strength"), surveysOnly);
    }

    // ---- helpers ----

    private void recordSurvey() throws Exception {
        FakeClientGateway gateway = new FakeClientGateway(clock, 0, 3);
        ScanningInterface scanner = gateway.createScanningInterfaceList().get(0);
        SurveyRecorder recorder = app.getSurveyRecorder();
        recorder.start();
        recorder.add(map.createPosition(20, 20));
        for (int i = 0; i < 4; i++) {
            now[0] += 1000;
            app.push(gateway.scan(scanner));
        }
        now[0] += 500;
        recorder.add(map.createPosition(380, 280));
        recorder.stop();
    }

    /** The report dialog's default: every map, every element and every heatmap of the composite elements. */
    private void selectAll() {
        reports.getSelectableMaps().selected(map);
        ReportableSelection<SelectableReportElement> elements = reports.getSelectableElements();
        for (SelectableReportElement each : elements.listAll()) {
            elements.selected(each);
            if (each instanceof CompositeHeatmapReportElementType) {
                for (String name : ((CompositeHeatmapReportElementType) each).getSelectableSubElementNames()) {
                    elements.selected(name, each);
                }
            }
        }
    }

    /** Starts the reporting task as the dialog's OK does, and waits for the finished file. */
    private File write(ReportType type, String name) throws Exception {
        File file = dir.resolve(name).toFile();
        List<Exception> errors = new ArrayList<Exception>();
        reports.startReportingTask(file, PageType.A4, type, null, new ReportingTaskErrorReporter() {
            public void reportUnexpectedError(Exception e) {
                errors.add(e);
            }

            public void reportFileNotFound(File f, FileNotFoundException e) {
                errors.add(e);
            }

            public void reportCanNotCreateFolderForFile(File f) {
                errors.add(new FileNotFoundException(f.getPath()));
            }
        }, "Site Survey Report");
        for (int i = 0; i < 1200 && errors.isEmpty() && !complete(file, type); i++) {
            Thread.sleep(100);
        }
        assertTrue(errors.isEmpty(), errors.toString());
        assertTrue(complete(file, type), "report written: " + file);
        return file;
    }

    private static boolean complete(File file, ReportType type) throws Exception {
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        String tail = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1).trim();
        return type == ReportType.PDF ? tail.endsWith("%%EOF") : tail.endsWith("}");
    }

    private static String pdfText(File pdf) throws Exception {
        PdfReader reader = new PdfReader(pdf.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            text.append(new PdfTextExtractor(reader).getTextFromPage(page)).append('\n');
        }
        return text.toString();
    }

    private static int countImages(PdfReader reader, int page) {
        com.lowagie.text.pdf.PdfDictionary resources = reader.getPageN(page).getAsDict(com.lowagie.text.pdf.PdfName.RESOURCES);
        com.lowagie.text.pdf.PdfDictionary xobjects = resources == null ? null : resources.getAsDict(com.lowagie.text.pdf.PdfName.XOBJECT);
        return xobjects == null ? 0 : xobjects.size();
    }

    private static List<String> names(List<SelectableReportElement> elements) {
        List<String> names = new ArrayList<String>();
        for (SelectableReportElement each : elements) {
            names.add(each.getName());
        }
        return names;
    }
}
