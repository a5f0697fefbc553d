/*
 * Shows, in a sortable table, the access point measurements of each scan that carry N radio
 * information. Each push turns a Scanning into a measurement list through a
 * ComplementedMeasurementListFactory, clears the table model and refills it with the N rows. The
 * Reset button clears both the table and the factory's memory. The component is built once in the
 * constructor, and callers place it in a window.
 */
package com.sellenia.sitesurvey.prototypes.n;

import com.sellenia.sitesurvey.measurement.MeasurementDisplayModelRow;
import com.sellenia.sitesurvey.model.survey.scanning.Measurement;
import com.sellenia.sitesurvey.model.survey.scanning.Scanning;
import com.sellenia.sitesurvey.scanning.ScanningSink;
import com.sellenia.sitesurvey.ui.MacCellRenderer;
import com.sellenia.sitesurvey.ui.measurement.CombinedChannelColumn;
import com.sellenia.sitesurvey.ui.measurement.DbmPowerTableCellRenderer;
import com.sellenia.sitesurvey.ui.measurement.JTableHeaderWithToolTips;
import com.sellenia.sitesurvey.ui.measurement.MacColumn;
import com.sellenia.sitesurvey.ui.measurement.MacColumnWidthUtil;
import com.sellenia.sitesurvey.ui.measurement.MeasurementRowTableModel;
import com.sellenia.sitesurvey.ui.measurement.NetworkColumn;
import com.sellenia.sitesurvey.ui.measurement.NoiseColumn;
import com.sellenia.sitesurvey.ui.measurement.RightAlignedTableCellRenderer;
import com.sellenia.sitesurvey.ui.measurement.SignalStrengthValueColumn;
import com.sellenia.sitesurvey.ui.repository.PropertyColumn;
import com.sellenia.sitesurvey.ui.scanning.ComplementedMeasurementListFactory;
import com.sellenia.survey.physics.Power;
import com.sellenia.wifi.CombinedChannel;
import com.sellenia.wifi.MACAddress;
import com.jgoodies.forms.factories.ButtonBarFactory;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.TableRowSorter;

public class NRadioScanningDisplay implements ScanningSink {

    /**
     * Lives as long as the display, so it can carry memorized measurements from earlier scans
     * until reset clears it.
     */
    private final ComplementedMeasurementListFactory measurementListFactory = new ComplementedMeasurementListFactory();
    private final MeasurementRowTableModel tableModel;
    private final JComponent component;

    public NRadioScanningDisplay() {
        // Set before any scan is pushed, so every scan goes through the factory with memorizing
        // on.
        measurementListFactory.setMemorizeNewAccessPointMeasurements(true);

        // List order is the table's column order, from MAC on the left to spatial streams on the
        // right.
        List<PropertyColumn<MeasurementDisplayModelRow>> columns = new ArrayList<PropertyColumn<MeasurementDisplayModelRow>>();

        columns.add(new MacColumn());
        columns.add(new NetworkColumn());
        columns.add(new CombinedChannelColumn());
        columns.add(new SignalStrengthValueColumn());
        columns.add(new NoiseColumn());
        columns.add(new ShortGuardIntervalColumn());
        columns.add(new GreenFieldColumn());
        columns.add(new MaxDataRateColumn());
        columns.add(new SpatialStreamsColumn());

        tableModel = new MeasurementRowTableModel(columns);
        JTable table = new JTable(tableModel);

        // Sorting works on view rows only; the model keeps the order push added them in.
        table.setRowSorter(new TableRowSorter<MeasurementRowTableModel>(tableModel));
        // Renderers are chosen by column class, so every column reporting Power.class gets the dBm
        // renderer and every CombinedChannel column is right-aligned.
        table.setDefaultRenderer(MACAddress.class, new MacCellRenderer());
        table.setDefaultRenderer(Power.class, new DbmPowerTableCellRenderer());
        table.setDefaultRenderer(CombinedChannel.class,
                                 new RightAlignedTableCellRenderer());
        table.setTableHeader(new JTableHeaderWithToolTips(table.getColumnModel(),
                                                          tableModel));
        MacColumnWidthUtil.setFor(table, tableModel);

        JPanel panel = new JPanel(new BorderLayout());
        panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Added to the centre of the BorderLayout, so the table takes all space not used by the
        // button bar.
        panel.add(new JScrollPane(table));

        // Right-aligned bar holding the single Reset button.
        JPanel buttonBar = ButtonBarFactory.buildRightAlignedBar(new JButton(
                createResetAction()));
        buttonBar.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        panel.add(buttonBar, BorderLayout.SOUTH);

        this.component = panel;
    }

    public JComponent getComponent() {
        return component;
    }

    private AbstractAction createResetAction() {
        return new AbstractAction(Messages.getString("NRadioScanningDisplay.ResetButtonTitle")) {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                // Clears the rows and the factory's memory together, so neither the shown rows nor
                // the memorized measurements survive a reset.
                tableModel.clear();
                measurementListFactory.reset();
            }
        };
    }

    @Override
    public void push(Scanning scanning) {
        List<Measurement> measurements = measurementListFactory.create(scanning);
        tableModel.clear();
        for (Measurement m : measurements) {
            if (m.getAccessPointMeasurement().containsNRadioInformation()) {
                tableModel.addRow(new MeasurementDisplayModelRow(m));
            }
        }
    }
}
