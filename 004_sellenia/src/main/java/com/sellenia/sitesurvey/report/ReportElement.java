package com.sellenia.sitesurvey.report;

/**
 * Base element: appends nothing and counts no heatmaps; subclasses override both.
 */
public class ReportElement {

    public void appendTo(ReportPresentationBuilder builder) {
        // does nothing by default, override in subclass
    }

    public int getNumberOfHeatmaps() {
        return 0;
    }

}
