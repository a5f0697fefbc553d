/*
 * Adds the measured access points section to the report. An empty list produces only a "no access
 * points" paragraph. Otherwise it produces the measured table followed by a notes table, and both
 * share the same row number map so their numbers line up.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.awt.Paint;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * PDF report element having a table of measured access points and
 * issues (notes) related to them.
 */
public class MeasuredAccessPointsReportElement extends ReportElement {

    private final List<CompositeAccessPoint> accessPoints;
    private final Map<CompositeAccessPoint, Integer> apRowNumbers;
    private final Map<AccessPoint, Paint> apPaints;

    /**
     * Row numbers are null here, so the table has no number column; paints default to an empty
     * map.
     */
    public MeasuredAccessPointsReportElement(List<CompositeAccessPoint> accessPoints) {
        this(accessPoints, null, new HashMap<AccessPoint, Paint>());
    }

    public MeasuredAccessPointsReportElement(List<CompositeAccessPoint> accessPoints, Map<CompositeAccessPoint, Integer> apRowNumbers, Map<AccessPoint, Paint> apPaints) {
        this.accessPoints = accessPoints;
        this.apRowNumbers = apRowNumbers;
        this.apPaints = apPaints;
    }

    @Override
    public void appendTo(ReportPresentationBuilder builder) {
        // accessPoints must not be null, because isEmpty is called on it directly.
        if (accessPoints.isEmpty()) {
            (new NoAccessPointsReportElement()).appendTo(builder);
        } else {
            (new MeasuredAccessPointTableReportElement(accessPoints, apRowNumbers, apPaints)).appendTo(builder);
            (new AccessPointNotesTableReportElement(accessPoints, apRowNumbers)).appendTo(builder);
        }
    }

}
