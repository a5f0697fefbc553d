/*
 * Builds reports from the selected maps and report elements and writes them to a file as PDF or
 * RTF. startReportingTask queues the work on one background thread, so runs never overlap. The
 * task opens the output file, builds an iText document through buildReportIntoStream, and then
 * tries to open the file with the desktop's default application. buildReportIntoStream puts the
 * selected analysis mode into reporting for the selected maps. It then has the element builder
 * assemble a Report wired to that mode's active map selection, and appends it. createReport
 * instead uses a fresh selection and a no-op done action.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.concurrency.ProgressListener;
import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.sitesurvey.model.requirements.RequirementsService;
import com.sellenia.sitesurvey.selection.BaseObjectSelection;
import com.sellenia.sitesurvey.ui.project.PageType;
import com.sellenia.sitesurvey.ui.report.ReportType;
import com.sellenia.survey.application.analysis.AnalysisMode;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;
import com.lowagie.text.DocumentException;
import com.lowagie.text.pdf.PdfWriter;
import com.lowagie.text.rtf.RtfWriter2;

import java.awt.Desktop;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ReportService {

    protected final RequirementsService requirementsService;
    protected final SiteSurveyDomain domain;
    protected final ReportableSelection<Map> reportableMaps;
    protected final ReportableSelection<SelectableReportElement> reportableElements;
    private final HeatmapSystem heatmapSystem;
    private ExecutorService reportExecutor;
    private final SelectableReportElementBuilder selectableReportElementBuilder;

    public ReportService(RequirementsService requirementsService, HeatmapSystem heatmapSystem, SiteSurveyDomain domain, ProgressListener progressListener) {
        this.requirementsService = requirementsService;
        this.heatmapSystem = heatmapSystem;
        this.domain = domain;
        this.reportableMaps = new ReportableMapSelection(domain);
        this.reportableElements = new ReportableElementSelection(domain, heatmapSystem, requirementsService);
        this.selectableReportElementBuilder = new SelectableReportElementBuilder(domain, heatmapSystem, progressListener);
        // A single worker thread, so queued reporting tasks run one at a time in submission order.
        this.reportExecutor = Executors.newSingleThreadExecutor();
    }

    public void startReportingTask(final File outputFile, final PageType pageType, final ReportType reportType, final BufferedImage coverPageImage,
            final ReportingTaskErrorReporter errorReporter, final String reportTitle) {
        Runnable reportRunnable = new Runnable() {
            public void run() {
                try {
                    // A missing directory or an unwritable path makes FileOutputStream throw
                    // FileNotFoundException, which goes to reportFileNotFound.
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(outputFile));
                    try {
                        buildReportIntoStream(pageType, reportType, coverPageImage, reportTitle, output);
                        try {
                            // Reached only after the build returns; Desktop.getDesktop throws
                            // where the desktop is unsupported, and any such failure is ignored.
                            Desktop.getDesktop().open(outputFile);
                        } catch (Exception ignored) {
                            // quietly ignore
                        }
                    } finally {
                        // Closed on every path, including when building throws a
                        // DocumentException.
                        output.close();
                    }
                } catch (DocumentException ex) {
                    errorReporter.reportUnexpectedError(ex);
                } catch (FileNotFoundException ex) {
                    errorReporter.reportFileNotFound(outputFile, ex);
                } catch (IOException ex) {
                    errorReporter.reportUnexpectedError(ex);
                }
            }
        };
        reportExecutor.execute(reportRunnable);
    }

    private DocWriter attachWriter(Document document, OutputStream output, ReportType reportType) throws DocumentException {
        if (reportType == ReportType.PDF) {
            // Registers the writer with the document, so content added to the document is written
            // to output.
            PdfWriter writer = PdfWriter.getInstance(document, output);
            // Keeps images in the order they are added, instead of letting them move after
            // following text to fit a page.
            writer.setStrictImageSequence(true);
            return writer;
        }
        if (reportType == ReportType.RTF) {
            return RtfWriter2.getInstance(document, output);
        }
        // Any ReportType other than PDF and RTF ends here.
        throw new IllegalArgumentException("Unknown report type");
    }

    public Report createReport(BufferedImage coverPageImage, String reportTitle) {
        // Passes a new selection and a done action that does nothing, in place of the analysis
        // mode's selection and done action that buildReportIntoStream uses.
        return selectableReportElementBuilder.createReport(coverPageImage, reportTitle, getSelectableMaps(), getSelectableElements(), new BaseObjectSelection(), new DummyRunnable());
    }

    static class DummyRunnable implements Runnable {
        public void run() {
            // does nothing
        }
    }

    public ReportableSelection<Map> getSelectableMaps() {
        return reportableMaps;
    }

    public ReportableSelection<SelectableReportElement> getSelectableElements() {
        return reportableElements;
    }

    private void buildReportIntoStream(PageType pageType, ReportType reportType, BufferedImage coverPageImage, String reportTitle, OutputStream output) throws DocumentException {
        Document document = new Document(pageType.getSize());
        // Only the left margin changes, to 57 points; the other three keep the document's values.
        document.setMargins(57f, document.rightMargin(), document.topMargin(), document.bottomMargin());
        DocWriter writer = attachWriter(document, output, reportType);
        // The writer is attached before open, as iText requires writers to be registered before
        // the document is opened.
        document.open();

        final AnalysisMode selectedAnalysisMode = heatmapSystem.getAnalysisModeSelection().getSelectedObject();
        // Switches the analysis mode into reporting for the selected maps before any heatmap is
        // requested; the reportingDone call in the action below pairs with it.
        selectedAnalysisMode.reporting(reportableMaps.getSelected());

        // Given to the element builder together with the mode's active map selection.
        // ReportElementRenderer takes such a pair and runs the action in finishReporting, which
        // Report.appendTo reaches in a finally block. Afterwards the mode has left reporting and
        // its active map is NullMap.
        Runnable reportingDoneAction = new Runnable() {

            public void run() {
                selectedAnalysisMode.reportingDone();
                selectedAnalysisMode.getReportingActiveMapSelection().select(NullMap.INSTANCE);
            }
        };

        Report report = selectableReportElementBuilder.createReport(coverPageImage, reportTitle, reportableMaps, reportableElements, //
                selectedAnalysisMode.getReportingActiveMapSelection(), reportingDoneAction);

        report.appendTo(document, writer);
        // Closing the document makes its writer finish the output; this step is skipped if
        // appendTo throws.
        document.close();
    }

}
