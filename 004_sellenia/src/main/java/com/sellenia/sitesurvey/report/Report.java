/*
 * Holds an ordered list of report elements and writes them into an iText document. appendTo first
 * sums the heatmap counts of all elements to get the renderer's progress range, and then sets up
 * one presentation builder with the header and footer. Next it lets each element append itself in
 * insertion order, and it finishes the renderer at the end. The no-argument constructor uses
 * NullReportRenderer and an empty title.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.brand.Brand;
import com.lowagie.text.DocWriter;
import com.lowagie.text.Document;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class Report {

    private static final Logger LOGGER = Logger.getLogger(Report.class);

    private List<ReportElement> elements = new ArrayList<ReportElement>();
    private final ReportRenderer reportRenderer;
    private final String title;

    public Report(ReportRenderer reportRenderer, String title) {
        this.reportRenderer = reportRenderer;
        this.title = title;
    }

    public Report() {
        this(NullReportRenderer.INSTANCE, "");
    }

    public int getNumberOfChildren() {
        return elements.size();
    }

    public ReportElement getChild(int index) {
        return elements.get(index);
    }

    public void addChild(ReportElement reportElement) {
        elements.add(reportElement);
    }

    public void appendTo(Document document, DocWriter writer) {
        // The total must be known before initReporting, which takes it as the maximum progress
        // value; for example, elements reporting 2, 0 and 3 heatmaps give 5.
        int totalNumberOfHeatmaps = getTotalNumberOfHeatmaps();
        DefaultReportPresentationBuilder builder = new DefaultReportPresentationBuilder(document, reportRenderer, totalNumberOfHeatmaps, writer);
        reportRenderer.initReporting(totalNumberOfHeatmaps);

        // Header and footer go onto the builder before any element appends content.
        addHeaderAndFooter(builder);

        try {
            for (ReportElement element : elements) {
                LOGGER.debug("Report::appnedTo " + element.getClass().getSimpleName());
                element.appendTo(builder);
            }
        } finally {
            // Also reached if an element throws, so the renderer is always finished.
            reportRenderer.finishReporting();
        }
    }

    private void addHeaderAndFooter(DefaultReportPresentationBuilder builder) {
        builder.setHeader(title);
        builder.setFooter(Brand.getDefaultBrand().getReportFooterImage());
    }

    private int getTotalNumberOfHeatmaps() {
        int total = 0;
        // Elements that do not override getNumberOfHeatmaps add 0.
        for (ReportElement child : elements) {
            total += child.getNumberOfHeatmaps();
        }
        return total;
    }

}
