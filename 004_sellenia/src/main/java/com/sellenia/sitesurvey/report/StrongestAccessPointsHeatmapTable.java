/*
 * Table of the access points annotated on a strongest-access-point heatmap. Its rows come from
 * listAccessPoints. Its two column objects show an identification cell built from the row numbers
 * and the map, and an access point cell built from the radio paints, all taken from the same
 * annotations.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;
import com.sellenia.survey.model.map.Map;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

public class StrongestAccessPointsHeatmapTable extends AbstractTableReportElement<CompositeAccessPoint> {

    /**
     * The annotations are read three times: for the paints, the row numbers and the access point
     * list.
     */
    public StrongestAccessPointsHeatmapTable(AccessPointAnnotations apAnnotations, Map map) {
        super(columns(
            apAnnotations.getAccessPointPaints(),
            apAnnotations.getAccessPointRowNumbers(), map),
            apAnnotations.listAccessPoints());
    }

    /**
     * Static because it runs in the super(...) argument. java.util.Map is written out in full
     * because Map here already means the survey map model.
     */
    private static List<ReportTableColumn<CompositeAccessPoint>> columns(java.util.Map<AccessPoint, Paint> radioPaints,
        java.util.Map<CompositeAccessPoint, Integer> apRowNumbers, Map map) {
        ArrayList<ReportTableColumn<CompositeAccessPoint>> columns =
            new ArrayList<ReportTableColumn<CompositeAccessPoint>>();
        columns.add(new AccessPointIdentificationColumn(apRowNumbers, map));
        columns.add(new AccessPointColumn(radioPaints));
        return columns;
    }

    @Override
    protected ReportTableColumnModel<CompositeAccessPoint> createColumnModel(
        List<ReportTableColumn<CompositeAccessPoint>> columns) {
        return new ReportTableColumnModel<CompositeAccessPoint>(columns) {

            // The widths add up to 100 (15+15+10+15+45), so each one can be read as a percentage
            // share.
            private final float[] columnWidths = new float[] { 15, 15, 10, 15, 45 };

            @Override
            public float[] getColumnWidths() {
                return columnWidths;
            }
        };
    }
}
