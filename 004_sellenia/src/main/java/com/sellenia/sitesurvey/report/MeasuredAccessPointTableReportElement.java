/*
 * Lays out a table of measured access points. It has an optional row number column followed by an
 * access point column that uses per-access-point paints.
 */
package com.sellenia.sitesurvey.report;

import com.sellenia.sitesurvey.model.accesspoint.AccessPoint;
import com.sellenia.sitesurvey.model.accesspoint.CompositeAccessPoint;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Report element table with all the measured access points.
 */
public class MeasuredAccessPointTableReportElement extends AbstractTableReportElement<CompositeAccessPoint> {

    /**
     * When null, there is no number column and the narrower width set is used.
     */
    private final Map<CompositeAccessPoint, Integer> apRowNumbers;

    public MeasuredAccessPointTableReportElement(List<CompositeAccessPoint> accessPoints, Map<CompositeAccessPoint, Integer> apRowNumbers, Map<AccessPoint, Paint> apPaints) {
        super(getColumns(apRowNumbers, apPaints), accessPoints);
        this.apRowNumbers = apRowNumbers;
    }

    @Override
    protected ReportTableColumnModel<CompositeAccessPoint> createColumnModel(List<ReportTableColumn<CompositeAccessPoint>> columns) {
        return new ReportTableColumnModel<CompositeAccessPoint>(columns) {

            // Both width sets add up to 100. With numbers the first column takes 7 and the last
            // drops from 60 to 53 to make room: 7+15+10+15+53 = 100.
            private final float[] columnWidthsWithoutNumberColumn = {15f, 10f, 15f, 60f};
            private final float[] columnWidths = {7f, 15f, 10f, 15f, 53f};

            @Override
            public float[] getColumnWidths() {
                // Uses the same null test as getColumns, so the width set matches whether the
                // number column exists.
                if (apRowNumbers == null) {
                    return columnWidthsWithoutNumberColumn;
                }
                return columnWidths;
            }
        };
    }

    /**
     * This must be static because it runs in the super(...) call, before the instance fields are
     * set.
     */
    private static List<ReportTableColumn<CompositeAccessPoint>> getColumns(Map<CompositeAccessPoint, Integer> apRowNumbers, Map<AccessPoint, Paint> apPaints) {
        List<ReportTableColumn<CompositeAccessPoint>> columns = new ArrayList<>();

        if (apRowNumbers != null) {
            columns.add(new NumberColumn(apRowNumbers));
        }

        columns.add(new AccessPointColumn(apPaints));
        return columns;
    }
}
