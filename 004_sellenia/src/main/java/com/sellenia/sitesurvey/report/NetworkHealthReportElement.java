/*
 * A selectable report item that offers two heatmaps, network health and network issues, and
 * creates child elements only for the selected ones. copyTo yields an instance with a map but no
 * selection. MapReportElement then copies the selected names and calls
 * createHeatmapReportElements, which reads getMap, so the map must already be set.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkHealthHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.NetworkIssuesHeatmapType;
import com.sellenia.sitesurvey.model.requirements.Requirement;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.List;

/**
 * Reports selected network health report for selected map.
 */
public class NetworkHealthReportElement extends CompositeHeatmapReportElementType {
    private final Requirement requirement;

    public NetworkHealthReportElement(List<HeatmapType> availableHeatmapTypes, Requirement requirement) {
        super(availableHeatmapTypes);
        this.requirement = requirement;
    }

    @Override
    public List<String> getSubElementNames() {
        // Gives the two offered names in a fixed order: health first, then issues.
        List<String> subElements = new ArrayList<>();
        subElements.add(NetworkHealthHeatmapType.NAME);
        subElements.add(NetworkIssuesHeatmapType.NAME);
        return subElements;
    }

    @Override
    public void createHeatmapReportElements() {
        // Health comes before issues whatever order they were selected in. Calling this again adds
        // duplicate children.
        if (selectedHeatmapNames.contains(NetworkHealthHeatmapType.NAME)) {
            // NetworkHealthElement is used instead of a plain heatmap element so that the
            // requirement description is printed too.
            elements.add(new NetworkHealthElement(getMap(), requirement));
        }

        if (selectedHeatmapNames.contains(NetworkIssuesHeatmapType.NAME)) {
            elements.add(new HeatmapReportElement(NetworkIssuesHeatmapType.NAME, getMap()));
        }

    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.NETWORK_HEALTH.getName();
    }

    @Override
    public int orderNumber() {
        return ReportableElementSelection.SelectableElement.NETWORK_HEALTH.ordinal();
    }

    @Override
    public String getSectionTitle() {
        return getName();
    }

    @Override
    public ReportElement copyTo(Map selectedMap) {
        // Shares the available types and the requirement with this instance; selected names and
        // children are not carried over.
        NetworkHealthReportElement networkHealthReportElement = new NetworkHealthReportElement(availableHeatmapTypes, requirement);
        networkHealthReportElement.setMap(selectedMap);
        return networkHealthReportElement;
    }
}
