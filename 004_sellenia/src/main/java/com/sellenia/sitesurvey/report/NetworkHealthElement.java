/*
 * Adds the requirement description, then a section holding the network health heatmap image for
 * one map, and then a page break.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.NetworkHealthHeatmapType;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.survey.model.map.Map;

import java.text.MessageFormat;

/**
 * PDF report element for network health heatmap with its requirement description.
 */
public class NetworkHealthElement extends ReportElement {

    private final Map map;
    private final Requirement requirement;

    public NetworkHealthElement(Map map, Requirement requirement) {
        this.map = map;
        this.requirement = requirement;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // The description comes before the section, so it appears above the heatmap.
        builder.appendRequirementDescription(requirement);

        String titleFormat = Messages.getString("NetworkHealthElement.heatmapSectionTitleFormat");
        // The title format takes the heatmap type name as the first argument and the map name as
        // the second; map must not be null.
        String title = MessageFormat.format(titleFormat, NetworkHealthHeatmapType.NAME, map.getName());
        builder.startSectionWithoutNumbering(title);
        builder.appendHeatmapImage(map, NetworkHealthHeatmapType.NAME);
        builder.endSection();

        builder.newPage();
    }

    @Override
    public int getNumberOfHeatmaps() {
        return 1;
    }
}
