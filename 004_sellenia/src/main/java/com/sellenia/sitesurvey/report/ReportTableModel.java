package com.sellenia.sitesurvey.report;

import java.util.Iterator;
import java.util.List;

/**
 * Report table model has a model for defining columns and ultimately producing a
 * table for a report. Report table model can be built with method
 * `createTableModel` taking a list of `ReportTableColumn` objects and a List of
 * row objects. The `ReportTableModel` has a column model
 * (`ReportTableColumnModel`) and row objects, and delegates cell building to
 * the `ReportTableColumn` of the given column.
 */
public class ReportTableModel<T> {

    private final ReportTableColumnModel<T> reportTableColumnModel;
    private final List<T> rows;
    private final boolean hasHeader;

    /**
     * The rows list is stored as given, so later changes to it show up in rowIterator.
     */
    public ReportTableModel(ReportTableColumnModel<T> reportTableColumnModel, List<T> rows, boolean hasHeaders) {
        this.reportTableColumnModel = reportTableColumnModel;
        this.rows = rows;
        this.hasHeader = hasHeaders;
    }

    public int getNumberOfColumns() {
        return reportTableColumnModel.getNumberOfColumns();
    }

    public ReportTableColumnModel<T> getReportTableColumnModel() {
        return reportTableColumnModel;
    }

    public Iterator<T> rowIterator() {
        return rows.iterator();
    }

    /**
     * Builds one cell of the column at columnIndex for the given row object.
     */
    public void buildCell(CellBuilder cellBuilder, T rowObject, int columnIndex) {
        // Cell building is delegated to the column at columnIndex; the model itself adds no
        // content.
        ReportTableColumn<T> column = reportTableColumnModel.getColumn(columnIndex);
        column.buildCell(cellBuilder, rowObject);
    }

    public void buildCells(MultiCellBuilder multiCellBuilder, T rowObject, int columnIndex) {
        ReportTableColumn<T> column = reportTableColumnModel.getColumn(columnIndex);
        column.buildCells(multiCellBuilder, rowObject);
    }

    /**
     * Tables made here never have a header, because hasHeaders is always false.
     */
    public static <T> ReportTableModel<T> createTableModel(List<ReportTableColumn<T>> columns, List<T> rows) {
        final ReportTableColumnModel<T> reportTableColumnModel = new ReportTableColumnModel<T>(columns);
        return new ReportTableModel<T>(reportTableColumnModel, rows, false);
    }

    public boolean hasHeader() {
        return hasHeader;
    }

}
