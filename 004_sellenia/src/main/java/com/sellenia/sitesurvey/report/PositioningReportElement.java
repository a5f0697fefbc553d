/*
 * Describes the positioning section of a report as a composite heatmap element. Its sub-elements
 * are the calibration quality, location accuracy and location coverage heatmap types, and its
 * name, section title and order number all come from the POSITIONING selectable element.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.heatmap.type.CalibrationQualityHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.HeatmapType;
import com.sellenia.sitesurvey.heatmap.type.LocationAccuracyHeatmapType;
import com.sellenia.sitesurvey.heatmap.type.locationCoverage.LocationCoverageHeatmapType;
import com.sellenia.survey.model.map.Map;

import java.util.ArrayList;
import java.util.List;

public class PositioningReportElement extends CompositeHeatmapReportElementType {

    public PositioningReportElement(List<HeatmapType> availableHeatmapTypes) {
        super(availableHeatmapTypes);
    }

    @Override
    public List<String> getSubElementNames() {
        // A new list is built on each call, always in this order.
        List<String> subElements = new ArrayList<String>();
        subElements.add(CalibrationQualityHeatmapType.NAME);
        subElements.add(LocationAccuracyHeatmapType.NAME);
        subElements.add(LocationCoverageHeatmapType.NAME);
        return subElements;
    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.POSITIONING.getName();
    }

    @Override
    public int orderNumber() {
        // The enum ordinal is used as the order number, so reordering the enum constants changes
        // this value.
        return ReportableElementSelection.SelectableElement.POSITIONING.ordinal();
    }

    @Override
    public String getSectionTitle() {
        return getName();
    }

    @Override
    public ReportElement copyTo(Map selectedMap) {
        // The copy gets the same available heatmap types and the given map; nothing else is
        // carried over from this instance.
        final PositioningReportElement positioningReportElement = new PositioningReportElement(availableHeatmapTypes);
        positioningReportElement.setMap(selectedMap);
        return positioningReportElement;
    }

}
