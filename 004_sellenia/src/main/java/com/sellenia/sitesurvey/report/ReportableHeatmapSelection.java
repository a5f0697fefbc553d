/*
 * Lists heatmap types as report elements. It takes the heatmap system's type options in their
 * given order, drops the empty type, and wraps each remaining name in a new HeatmapReportElement.
 * Because the elements are rebuilt on every call, two calls return different objects for the same
 * name.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.HeatmapSystem;
import com.sellenia.sitesurvey.heatmap.type.EmptyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;

import java.util.ArrayList;
import java.util.List;

public class ReportableHeatmapSelection extends BaseReportableSelection<HeatmapReportElement> {

    private final HeatmapSystem heatmapSystem;

    public ReportableHeatmapSelection(HeatmapSystem heatmapSystem) {
        this.heatmapSystem = heatmapSystem;
    }

    @Override
    public List<HeatmapReportElement> listAll() {
        List<HeatmapReportElement> allElements = new ArrayList<HeatmapReportElement>();
        // Only the type's name goes into the element; no other data from the HeatmapType is kept.
        for (HeatmapType heatmapType : getReportableHeatmapTypeSelectionOptions()) {
            allElements.add(new HeatmapReportElement(heatmapType.getName()));
        }
        return allElements;
    }

    private List<HeatmapType> getReportableHeatmapTypeSelectionOptions() {
        ArrayList<HeatmapType> reportableOptions = new ArrayList<HeatmapType>();
        for (HeatmapType heatmapType : heatmapSystem.getTypeSelection().getOptions()) {
            if (isReportable(heatmapType)) {
                reportableOptions.add(heatmapType);
            }
        }
        return reportableOptions;
    }

    private boolean isReportable(HeatmapType heatmapType) {
        // Matching is by name against EmptyHeatmapType.NAME, not by class. Any type with that name
        // is excluded, and a null name is treated as reportable because equals returns false.
        if (EmptyHeatmapType.NAME.equals(heatmapType.getName())) {
            return false;
        }
        return true;
    }

    @Override
    public String getNameFor(HeatmapReportElement heatmapReportElement) {
        return heatmapReportElement.getName();
    }

}
