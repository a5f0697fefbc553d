/*
 * Builds an iText table from a ReportTableModel. The constructor sizes the table from the column
 * model's widths and makes a 9-point copy of the given font. build() appends the header cells, if
 * the model has a header, and then walks each row from the model's row iterator column by column.
 * A multi-cell column adds every cell in its list, while any other column adds exactly one cell.
 * The table places cells in the order they are added, so each build() call appends another full
 * set after any cells already present.
 */
package com.sellenia.sitesurvey.report;

import com.lowagie.text.BadElementException;
import com.lowagie.text.Cell;
import com.lowagie.text.Font;
import com.lowagie.text.Table;

import java.util.Iterator;
import java.util.List;

public class TableBuilder<T> {

    /**
     * Point size applied to the font copy that every cell builder in this table receives.
     */
    private static final int FONT_SIZE = 9;
    private final Font defaultFont;
    private final ReportTableModel<T> reportTableModel;
    private final Table table;

    public TableBuilder(ReportTableModel<T> reportTableModel, Font defaultFont) {
        this.reportTableModel = reportTableModel;
        // The font is copied before resizing so that the caller's font object keeps its own size.
        this.defaultFont = new Font(defaultFont);
        this.defaultFont.setSize(FONT_SIZE);

        try {
            float[] columnWidths = reportTableModel.getReportTableColumnModel().getColumnWidths();
            // The column count is the length of the widths array. For example, widths {1, 2, 1}
            // give three columns, with the middle one twice as wide as the others.
            this.table = new Table(columnWidths.length);
            table.setPadding(2);
            table.setWidths(columnWidths);
        } catch (BadElementException e) {
            // BadElementException is rethrown unchecked, so the constructor declares no checked
            // exception.
            throw new RuntimeException(e);
        }
    }

    public Table getTable() {
        return table;
    }

    public void build() {
        if (reportTableModel.hasHeader()) {
            for (int headerIndex = 0; headerIndex < reportTableModel.getReportTableColumnModel().getNumberOfColumns(); headerIndex++) {
                ReportTableColumn<T> column = reportTableModel.getReportTableColumnModel().getColumn(headerIndex);
                // A fresh CellBuilder per header cell keeps content from one cell out of the next.
                CellBuilder cellBuilder = new CellBuilder(defaultFont);
                column.buildHeader(cellBuilder);
                getTable().addCell(cellBuilder.getCell());
            }
        }

        Iterator<T> rowIterator = reportTableModel.rowIterator();
        while (rowIterator.hasNext()) {
            T row = rowIterator.next();
            for (int column = 0; column < reportTableModel.getReportTableColumnModel().getNumberOfColumns(); column++) {
                // The column model decides per column whether one cell or a list of cells is
                // produced. The number of cells in the list is not checked here, so later cells
                // are placed after however many it holds.
                if (reportTableModel.getReportTableColumnModel().getColumn(column).isMultiCellColumn()) {
                    MultiCellBuilder multiCellBuilder = new MultiCellBuilder(defaultFont);
                    reportTableModel.buildCells(multiCellBuilder, row, column);
                    List<Cell> cells = multiCellBuilder.getCells();
                    for (Cell each : cells) {
                        getTable().addCell(each);
                    }
                } else {
                    CellBuilder cellBuilder = new CellBuilder(defaultFont);
                    reportTableModel.buildCell(cellBuilder, row, column);
                    getTable().addCell(cellBuilder.getCell());
                }
            }
        }
    }

}
