package com.sellenia.sitesurvey.report;

/**
 * PDF report element for case when there are no access points for floor.
 */
public class NoAccessPointsReportElement extends ReportElement {

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // The trailing newline separates the notice from the following content.
        builder.appendParagraph(Messages.getString("NoAccessPointsReportElement.Text") + "\n");
    }
}
