/*
 * Writes one unnumbered section for a map. The section holds a localized title, the
 * strongest-access-point heatmap, and a table of the access points the builder annotated while
 * drawing it. It then closes the section and starts a new page.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.StrongestAccessPointHeatmapType;
import com.sellenia.sitesurvey.model.SiteSurveyDomain;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;

public class StrongestAccessPointHeatmapReportElement extends ReportElement {
    private final Map map;

    private final SiteSurveyDomain domain;

    public StrongestAccessPointHeatmapReportElement(Map map, SiteSurveyDomain domain) {
        this.map = map;
        this.domain = domain;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {

        String headerFormat = Messages.getString("HeatmapReportElement.mapSectionTitleFormat"); //$NON-NLS-1$
        // The format receives the heatmap type name as {0} and the map name as {1}.
        String headerText = MessageFormat.format(headerFormat, StrongestAccessPointHeatmapType.NAME, map.getName());
        builder.startSectionWithoutNumbering(headerText);
        // The annotations returned by drawing the heatmap feed the table, so the table must be
        // built after this call.
        AccessPointAnnotations apAnnotations =
            builder.appendStrongestAccessPointHeatmap(map, domain.getMyAccessPointsGroup());
        new StrongestAccessPointsHeatmapTable(apAnnotations, map).appendTo(builder);
        builder.endSection();
        builder.newPage();
    }

    /**
     * Each instance draws exactly one heatmap.
     */
    @Override
    public int getNumberOfHeatmaps() {
        return 1;
    }
}
