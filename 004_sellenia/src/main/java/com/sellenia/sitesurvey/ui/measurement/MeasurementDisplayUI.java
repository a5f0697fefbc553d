/*
 * Builds a panel that shows the scanning device name, a table of measurement rows, the scanning
 * duration and the result count, all read from a ScanningDisplayModel. update() copies those
 * values into the labels and rebuilds the table from the model's rows while keeping the user's
 * access point selection. The model listener is registered only by start() and removed by stop()
 * or dispose(). Between those calls each model change triggers update(); before start() the panel
 * shows only the snapshot taken in the constructor.
 */
package com.sellenia.sitesurvey.ui.measurement;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.measurement.ScanningDisplayModel;
import com.sellenia.sitesurvey.model.accesspoint.AccessPointMeasurement;
import com.sellenia.ui.panel.PanelFactory;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.List;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class MeasurementDisplayUI {


    private final ScanningDisplayModel model;
    private MeasurementTableUI tableUI;

    private JComponent component;
    private UpdateListener updateListener;
    private JLabel deviceLabel;
    private JLabel scanningDurationLabel;
    private JLabel rowCountLabel;

    public MeasurementDisplayUI(ScanningDisplayModel model) {
        this(model, true);
    }

    /**
     * hasPaintColumn is passed straight to the table and decides whether a leading paint column
     * exists.
     */
    public MeasurementDisplayUI(ScanningDisplayModel model, boolean hasPaintColumn) {
        this.model = model;
        tableUI = new MeasurementTableUI(hasPaintColumn);
        updateListener = new UpdateListener() {
            public void stateUpdated() {
                MeasurementDisplayUI.this.update();
            }
        };
        // The components must exist before update() writes to the labels and the table, so this
        // order is required.
        initComponents();
        update();
    }

    private void initComponents() {
        deviceLabel = new JLabel("");
        scanningDurationLabel = new JLabel("");
        rowCountLabel = new JLabel();

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints remainder = new GridBagConstraints();
        remainder.anchor = GridBagConstraints.WEST;
        remainder.gridwidth = GridBagConstraints.REMAINDER;
        // Each labelled row ends its grid line and hugs the left edge; only the table cell below
        // gets vertical weight and BOTH fill, so extra height goes to the table.
        remainder.weightx = 1;
        panel.add(PanelFactory.createLabeledComponent(Messages.getString("MeasurementDisplayUI.Device"), deviceLabel), remainder);
        panel.add(Box.createRigidArea(new Dimension(0, 12)), remainder);
        GridBagConstraints middle = new GridBagConstraints();
        middle.weightx = 1;
        middle.weighty = 1;
        middle.fill = GridBagConstraints.BOTH;
        middle.gridwidth = GridBagConstraints.REMAINDER;
        panel.add(new JScrollPane(tableUI.getComponent()), middle);
        panel.add(Box.createRigidArea(new Dimension(0, 12)), remainder);
        panel.add(PanelFactory.createLabeledComponent(Messages.getString("MeasurementDisplayUI.ScanningDuration"), scanningDurationLabel), remainder);
        panel.add(Box.createRigidArea(new Dimension(0, 12)), remainder);
        panel.add(PanelFactory.createLabeledComponent(Messages.getString("MeasurementDisplayUI.results"), rowCountLabel), remainder);

        component = panel;
    }

    private void update() {
        // The selection is read before clearing because emptying the table model discards the
        // table's selection; it is reapplied afterwards by matching access point measurements
        // rather than row positions.
        List<AccessPointMeasurement> selectedAccessPointMeasurements = tableUI.getSelectedAccessPointMeasurements();

        deviceLabel.setText(model.getDeviceName());
        rowCountLabel.setText(model.getMeasurementCount());
        scanningDurationLabel.setText(model.getScanningDuration());

        // Rows are rebuilt from scratch on every update, with one insertion event per added row.
        tableUI.clear();
        int rowCount = model.getRowCount();
        for (int i = 0; i<rowCount; i++) {
            tableUI.add(model.getRow(i));
        }

        tableUI.setSelectedAccessPointMeasurements(selectedAccessPointMeasurements);
    }

    public JComponent getComponent() {
        return component;
    }

    public void dispose() {
        // Same effect as stop(): it detaches the listener so the model no longer triggers updates.
        model.removeListener(updateListener);
    }

    public void start() {
        model.addListener(updateListener);
        // Refreshes at once, so changes made while stopped appear without waiting for the next
        // model event.
        update();
    }

    public void stop() {
        model.removeListener(updateListener);
    }

    public void addMeasurementSelectionUpdateListener(UpdateListener listener) {
        tableUI.addSelectionUpdateListener(listener);
    }

    public List<AccessPointMeasurement> getSelectedAccessPointMeasurements() {
        return tableUI.getSelectedAccessPointMeasurements();
    }


}
