/*
 * Combines child report elements into one: rendering hands the builder to each child in list
 * order, and the heatmap count is the sum of the children's counts.
 */
package com.sellenia.sitesurvey.report;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class CompositeReportElement extends ReportElement  {
    private static final Logger LOGGER = Logger.getLogger(CompositeReportElement.class);
    
    /**
     * Subclasses fill this list; while it is empty, rendering adds nothing and the heatmap count
     * is zero.
     */
    protected List<ReportElement> elements = new ArrayList<ReportElement>();

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        for (ReportElement element : elements) {
            LOGGER.debug("CompositeReportElement::appendTo " + element.getClass().getSimpleName());
            element.appendTo(builder);
        }
    }

    @Override
    public int getNumberOfHeatmaps() {
        int sum = 0;
        for (ReportElement element : elements) {
            sum += element.getNumberOfHeatmaps();
        }
        return sum;
    }

}
