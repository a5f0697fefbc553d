/*
 * Table of simulated access points with two column objects: a row-number column driven by the
 * given apRowNumbers map, and an access point column. The column widths come from a fixed array in
 * an anonymous column model.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SimulatedAccessPointTableReportElement extends
    AbstractTableReportElement<CompositeAccessPoint> {

    public SimulatedAccessPointTableReportElement(List<CompositeAccessPoint> accessPoints,
        Map<CompositeAccessPoint, Integer> apRowNumbers) {
        // getColumns has to be static because it runs inside the super(...) argument, before the
        // instance exists.
        super(getColumns(apRowNumbers), accessPoints);
    }

    @Override
    protected ReportTableColumnModel<CompositeAccessPoint> createColumnModel(
        List<ReportTableColumn<CompositeAccessPoint>> columns) {
        return new ReportTableColumnModel<CompositeAccessPoint>(columns) {

            // The widths add up to 100 (7+15+10+15+53), so each one can be read as a percentage
            // share of the table width.
            private final float[] columnWidths = new float[] { 7, 15, 10, 15, 53 };

            @Override
            public float[] getColumnWidths() {
                return columnWidths;
            }
        };
    }

    private static List<ReportTableColumn<CompositeAccessPoint>> getColumns(
        Map<CompositeAccessPoint, Integer> apRowNumbers) {
        ArrayList<ReportTableColumn<CompositeAccessPoint>> columns =
            new ArrayList<ReportTableColumn<CompositeAccessPoint>>();
        // The number column comes first, so the row number is the leftmost cell.
        columns.add(new NumberColumn(apRowNumbers));
        columns.add(new AccessPointColumn());
        return columns;
    }
}
