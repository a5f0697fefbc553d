package com.sellenia.sitesurvey.report;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns of a report table, in order. By default each column's own width is its share of the
 * table width; subclasses may give other widths.
 */
public class ReportTableColumnModel<T> {

    private final List<ReportTableColumn<T>> columns;

    public ReportTableColumnModel(List<ReportTableColumn<T>> columns) {
        this.columns = new ArrayList<ReportTableColumn<T>>(columns);
    }

    public int getNumberOfColumns() {
        return columns.size();
    }

    public ReportTableColumn<T> getColumn(int columnIndex) {
        return columns.get(columnIndex);
    }

    /**
     * One relative width per column, as the table layout takes them.
     */
    public float[] getColumnWidths() {
        float[] widths = new float[columns.size()];
        for (int i = 0; i < widths.length; i++) {
            widths[i] = columns.get(i).getWidth();
        }
        return widths;
    }
}
