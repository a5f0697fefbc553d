/*
 * Wraps a sortable JTable over a MeasurementRowTableModel and exposes row loading and selection in
 * terms of access point measurements. Renderers are registered per value class, so each column's
 * declared class picks its renderer. The row sorter can reorder rows, so reading the selection
 * converts view indices to model indices and writing it converts the other way. Finished selection
 * changes are forwarded to listeners through one UpdateSupport.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.commons.event.UpdateSupport;
import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.ui.MacCellRenderer;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.CombinedChannel;
import com.sellenia.wifi.MACAddress;

import java.awt.Dimension;
import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.TableRowSorter;

public class MeasurementTableUI {

    private static final int PAINT_COLUMN_MAX_WIDTH = 24;
    private MeasurementRowTableModel tableModel;

    private JComponent component;

    private UpdateSupport selectionUpdateSupport = new UpdateSupport();

    private JTable table;

    public MeasurementTableUI(boolean hasPaintColumn) {
        initComponents(hasPaintColumn);
    }

    private void initComponents(boolean hasPaintColumn) {
        tableModel = new MeasurementRowTableModel(hasPaintColumn);
        table = new JTable(tableModel);
        // Column classes that implement Comparable, such as SignalStrength, sort through
        // compareTo; other columns fall back to comparing their string forms.
        table.setRowSorter(new TableRowSorter<MeasurementRowTableModel>(tableModel));
        table.setDefaultRenderer(MACAddress.class, new MacCellRenderer());
        table.setDefaultRenderer(SignalStrength.class, new SignalStrengthTableCellRenderer());
        if (hasPaintColumn) {
            // Registered only with a paint column, since no other column here declares Paint as
            // its class.
            table.setDefaultRenderer(Paint.class, new PaintTableCellRenderer());
        }
        table.setDefaultRenderer(Power.class, new DbmPowerTableCellRenderer());
        table.setDefaultRenderer(CombinedChannel.class, new RightAlignedTableCellRenderer());
        table.setTableHeader(new JTableHeaderWithToolTips(table.getColumnModel(), tableModel));
        initColumnWidths(hasPaintColumn);

        ListSelectionModel selectionModel = table.getSelectionModel();
        selectionModel.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Events fired while a drag is still in progress are skipped, so listeners hear
                // once per finished change.
                if (e.getValueIsAdjusting()) {
                    return;
                }
                selectionUpdateSupport.stateUpdated();
            }
        });
        // The viewport is sized to 15 rows; with a 16-pixel row height, for example, the initial
        // visible area is 240 pixels tall.
        table.setPreferredScrollableViewportSize(new Dimension(table.getPreferredSize().width, table.getRowHeight() * 15));
        component = table;
    }

    private void initColumnWidths(boolean hasPaintColumn) {
        if (hasPaintColumn) {
            // Model column indices are used as view indices here; they agree because the table has
            // just created its columns in model order and none has been moved.
            table.getColumnModel().getColumn(tableModel.getColumnIndex(PaintColumn.class)).setMaxWidth(PAINT_COLUMN_MAX_WIDTH);
        }
        MacColumnWidthUtil.setFor(table, tableModel);
    }

    public JComponent getComponent() {
        return component;
    }

    public void clear() {
        tableModel.clear();
    }

    public void add(MeasurementDisplayModelRow measurementRow) {
        tableModel.addRow(measurementRow);
    }

    public void addSelectionUpdateListener(UpdateListener listener) {
        selectionUpdateSupport.addUpdateListener(listener);
    }

    public List<AccessPointMeasurement> getSelectedAccessPointMeasurements() {
        List<Measurement> selectedMeasurements = getSelectedMeasurements();
        // An empty selection yields an empty list.
        List<AccessPointMeasurement> accessPointMeasurements = new ArrayList<AccessPointMeasurement>(selectedMeasurements.size());
        for (Measurement measurement : selectedMeasurements) {
            accessPointMeasurements.add(measurement.getAccessPointMeasurement());
        }
        return accessPointMeasurements;
    }

    /**
     * Rows are matched by equals on access point measurements, so a measurement that reappears
     * after a rebuild is selected again, and entries absent from the table are ignored. This adds
     * to any existing selection rather than replacing it.
     */
    public void setSelectedAccessPointMeasurements(List<AccessPointMeasurement> selection) {
        List<Integer> indices = new ArrayList<Integer>(selection.size());
        int rowCount = tableModel.getRowCount();
        for (int rowIndex = 0; rowIndex < rowCount; rowIndex++) {
            if (selection.contains(tableModel.getMeasurement(rowIndex).getAccessPointMeasurement())) {
                indices.add(rowIndex);
            }
        }
        for (Integer index : indices) {
            // Model indices are gathered first and then converted to view positions, because
            // addRowSelectionInterval works on view rows.
            Integer convertedIndex = table.convertRowIndexToView(index);
            table.addRowSelectionInterval(convertedIndex, convertedIndex);
        }
    }

    private List<Measurement> getSelectedMeasurements() {
        int[] selectedRows = table.getSelectedRows();
        List<Measurement> selection = new ArrayList<Measurement>(selectedRows.length);
        for (int i = 0; i < selectedRows.length; i++) {
            // The sorter can reorder rows, so view row 0 may be model row 5; converting fetches
            // the measurement actually shown.
            int rowIndex = table.convertRowIndexToModel(selectedRows[i]);
            selection.add(tableModel.getMeasurement(rowIndex));
        }
        return selection;
    }

}
