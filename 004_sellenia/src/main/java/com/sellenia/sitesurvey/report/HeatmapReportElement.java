package com.sellenia.sitesurvey.report;

import com.sellenia.commons.exception.ProgrammingError;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.text.MessageFormat;

/**
 * PDF report element for heatmap.
 */
public class HeatmapReportElement extends ReportElement {

    private final String heatmapTypeName;
    private Map map;

    /**
     * Create heatmap report element for the given heatmap type without a map.
     *
     * @param heatmapTypeName name of the heatmap type
     */
    public HeatmapReportElement(String heatmapTypeName) {
        // appendTo throws for an element built this way, because NullMap is rejected there.
        this(heatmapTypeName, NullMap.INSTANCE);
    }

    /**
     * Create heatmap report element for the given heatmap type and map.
     *
     * @param heatmapTypeName name of the heatmap type
     * @param map             map to display in heatmap
     */
    public HeatmapReportElement(String heatmapTypeName, Map map) {
        this.heatmapTypeName = heatmapTypeName;
        this.map = map;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // Both a null map and NullMap fail loudly here, unlike the floor summary, which skips
        // them.
        if (map == null || NullMap.INSTANCE.equals(map)) {
            throw new ProgrammingError("map == null");
        }
        if (heatmapTypeName == null) {
            throw new ProgrammingError("map == null");
        }

        String headerFormat = Messages.getString("HeatmapReportElement.mapSectionTitleFormat");
        // The title format receives the heatmap type name as the first argument and the map name
        // as the second.
        String headerText = MessageFormat.format(headerFormat, heatmapTypeName, map.getName());
        builder.startSectionWithoutNumbering(headerText);
        builder.appendHeatmapImage(map, heatmapTypeName);
        builder.endSection();

        builder.newPage();
    }

    @Override
    public int getNumberOfHeatmaps() {
        return 1;
    }

    public String getName() {
        return heatmapTypeName;
    }
}
