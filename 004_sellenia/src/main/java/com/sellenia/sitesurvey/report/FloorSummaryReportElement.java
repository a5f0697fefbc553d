/*
 * Adds a floor summary image for one map to the report, built from that map's surveys and access
 * points plus the shared access point group. The lists start empty and are filled through the
 * setters before appendTo runs.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.AccessPointsGroup;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.sitesurvey.model.survey.Survey;
import com.sellenia.survey.model.map.Map;
import com.sellenia.survey.model.map.NullMap;

import java.util.ArrayList;
import java.util.List;

/**
 * Report element for PDF containing floor summary map image.
 */
public class FloorSummaryReportElement extends ReportElement implements SelectableReportElement {

    private final AccessPointsGroup myAps;
    /**
     * Starts as the NullMap sentinel, so an element with no map set contributes nothing to the
     * report.
     */
    private Map map = NullMap.INSTANCE;
    private List<Survey> surveys = new ArrayList<>();
    private List<CompositeAccessPoint> aps = new ArrayList<>();

    public FloorSummaryReportElement(AccessPointsGroup myAps) {
        this.myAps = myAps;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // Returns before newPage as well, so an unset map leaves no blank page behind.
        if (NullMap.INSTANCE.equals(map)) {
            return; // No map selected, simply not add anything!
        }

        builder.appendFloorSummaryImage(map, surveys, aps, myAps);
        builder.newPage();
    }

    @Override
    public String getName() {
        return ReportableElementSelection.SelectableElement.FLOOR_SUMMARY.getName();
    }

    @Override
    public void setMap(Map selectedMap) {
        this.map = selectedMap;
    }

    @Override
    public Map getMap() {
        return map;
    }

    @Override
    public void setAccessPoints(List<CompositeAccessPoint> accessPointsOnMap) {
        // Appends rather than replaces, so calling this twice accumulates both lists; setSurveys
        // behaves the same way.
        this.aps.addAll(accessPointsOnMap);
    }

    @Override
    public void setSurveys(List<Survey> surveys) {
        this.surveys.addAll(surveys);
    }

    @Override
    public int orderNumber() {
        // Uses the enum ordinal, so the element's sort position follows the declaration order of
        // SelectableElement.
        return ReportableElementSelection.SelectableElement.FLOOR_SUMMARY.ordinal();
    }

    @Override
    public ReportElement copyTo(Map selectedMap) {
        // The copy keeps the access point group and gets the new map, but its survey and access
        // point lists start empty.
        FloorSummaryReportElement floorSummaryReportElement = new FloorSummaryReportElement(myAps);
        floorSummaryReportElement.setMap(selectedMap);
        return floorSummaryReportElement;
    }

}
