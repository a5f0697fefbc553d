/*
 * Writes the access point part of a report. An empty list produces a no-access-points notice.
 * Otherwise it writes the access point table and then the notes table, and both are given the same
 * apRowNumbers map.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.util.List;
import java.util.Map;

public class SimulatedAccessPointsReportElement extends ReportElement {

    private final List<CompositeAccessPoint> accessPoints;

    private final Map<CompositeAccessPoint, Integer> apRowNumbers;

    public SimulatedAccessPointsReportElement(List<CompositeAccessPoint> accessPoints,
        Map<CompositeAccessPoint, Integer> apRowNumbers) {
        this.accessPoints = accessPoints;
        this.apRowNumbers = apRowNumbers;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // A null list would throw NullPointerException here, since only emptiness is checked.
        if (accessPoints.isEmpty()) {
            new NoAccessPointsReportElement().appendTo(builder);
        }
        else {
            new SimulatedAccessPointTableReportElement(accessPoints, apRowNumbers).appendTo(builder);
            new AccessPointNotesTableReportElement(accessPoints, apRowNumbers).appendTo(builder);
        }
    }
}
