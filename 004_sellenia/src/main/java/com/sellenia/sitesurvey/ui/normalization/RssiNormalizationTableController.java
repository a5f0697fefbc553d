/*
 * Wraps a JTable of measurement rows (measured, reference) and lets callers replace its rows, read
 * the selected row's two values as doubles, and select the row nearest to a point. Each
 * setNormalization call builds a new read-only model from the given list.
 */
package com.sellenia.sitesurvey.ui.normalization;

import java.util.List;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Controller for a table that shows the measurements of the normalization.
 */
public class RssiNormalizationTableController {

  private JTable table;

  public RssiNormalizationTableController() {
    this.table = new JTable();
  }

  public JTable getTable() {
    return table;
  }

  private TableModel createTableModel(final List<RssiMeasurement> measurements) {

    // Returning false for every cell makes the table read-only.
    final DefaultTableModel tableModel = new DefaultTableModel() {
      @Override
      public boolean isCellEditable(final int row, final int column) {
        return false;
      }
    };

    tableModel.addColumn(Messages
        .getString("RssiNormalizationTableController.measuredColumnTitle"));
    tableModel.addColumn(Messages
        .getString("RssiNormalizationTableController.referenceColumnTitle"));

    // Column 0 gets a boxed Integer and column 1 a boxed Double; doubleFrom reads both through
    // Number.
    for (final RssiMeasurement measurement : measurements) {
      tableModel.addRow(new Object[] { measurement.getMeasuredEntry(),
          measurement.getReferenceEntry() });
    }

    return tableModel;
  }

  public void setNormalization(final List<RssiMeasurement> measurements) {
    table.setModel(createTableModel(measurements));
  }

  private int getSelectedRowIndex() {
    // -1 when nothing is selected; with several rows selected the first one is used.
    return table.getSelectionModel().getMinSelectionIndex();
  }

  public boolean hasSelection() {
    return getSelectedRowIndex() >= 0;
  }

  /**
   * Requires hasSelection() to be true, otherwise row -1 is read.
   */
  public double getDomainValueOfSelectedRow() {
    return doubleFrom(getTable().getValueAt(getSelectedRowIndex(), 0));
  }

  public double getRangeValueOfSelectedRow() {
    return doubleFrom(getTable().getValueAt(getSelectedRowIndex(), 1));
  }

  private double doubleFrom(final Object value) {
    return ((Number)value).doubleValue();
  }

  public void selectRowWithNearestValue(final double x, final double y) {
    selectRow(findNearestValueRowIndex(x, y));
  }

  /**
   * Linear scan by squared distance, which orders rows the same as true distance without a square
   * root. The strict less-than keeps the earlier row on ties: for (-50, -48), rows (-50, -47) and
   * (-49, -48) both score 1 and the first wins. An empty table returns -1.
   */
  private int findNearestValueRowIndex(final double x, final double y) {
    int selectedRowIndex = -1;
    double minDist2 = Double.MAX_VALUE;
    int rowCount = table.getRowCount();
    for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
      double dist2 = distSquare(rowIndex, x, y);
      if (dist2 < minDist2) {
        minDist2 = dist2;
        selectedRowIndex = rowIndex;
      }
    }
    return selectedRowIndex;
  }

  public void selectRow(final int rowIndex) {
    // A negative index, such as from an empty table, changes nothing.
    if (rowIndex >= 0) {
      table.getSelectionModel().setSelectionInterval(rowIndex, rowIndex);
      table.scrollRectToVisible(table.getCellRect(rowIndex, 0, true));
    }
  }

  private double distSquare(final int rowIndex, final double x, final double y) {
    double mx = doubleFrom(table.getValueAt(rowIndex, 0));
    double my = doubleFrom(table.getValueAt(rowIndex, 1));
    double dx = mx - x;
    double dy = my - y;
    return (dx * dx) + (dy * dy);
  }

}
