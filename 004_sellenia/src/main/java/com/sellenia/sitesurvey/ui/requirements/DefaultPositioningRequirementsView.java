/*
 * Builds a three-row form for positioning requirements: area accuracy and map accuracy in percent,
 * and an average error with its own unit label. It uses number-formatted text fields laid out with
 * JGoodies Forms. Getters and setters convert between the fields' Number values and doubles, and
 * listeners can be attached to each field's committed value. showInDialog shows the panel in a
 * modal dialog and returns once the dialog is closed. main wires the view to a model and presenter
 * so it can run on its own.
 */
package com.sellenia.sitesurvey.ui.requirements;

import com.sellenia.sitesurvey.model.requirements.PositioningRequirementsModel;
import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Frame;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.text.NumberFormatter;

public class DefaultPositioningRequirementsView implements PositioningRequirementsView {

    private JPanel panel;
    private JFormattedTextField areaAccuracyField;
    private JFormattedTextField mapAccuracyField;
    private JFormattedTextField averageErrorField;

    public DefaultPositioningRequirementsView() {
        // The columns are label, field and unit, separated by 4 and 2 dialog-unit gaps, and the
        // rows are separated by 4 dialog-unit gaps. Content therefore sits in columns 1, 3 and 5
        // and rows 1, 3 and 5, as the cc calls below place it.
        PanelBuilder builder = new PanelBuilder(new FormLayout("pref,4dlu,pref,2dlu,pref",
                "pref, 4dlu, pref, 4dlu, pref"));

        areaAccuracyField = new JFormattedTextField(new NumberFormatter());
        areaAccuracyField.setHorizontalAlignment(SwingConstants.RIGHT);
        // The starting values are Integers and the setters store Doubles; the getters read both
        // through Number.
        areaAccuracyField.setValue(100);
        areaAccuracyField.setColumns(5);

        mapAccuracyField = new JFormattedTextField(new NumberFormatter());
        mapAccuracyField.setColumns(5);
        mapAccuracyField.setValue(100);
        mapAccuracyField.setHorizontalAlignment(SwingConstants.RIGHT);

        averageErrorField = new JFormattedTextField(new NumberFormatter());
        averageErrorField.setValue(0);
        averageErrorField.setColumns(5);
        averageErrorField.setHorizontalAlignment(SwingConstants.RIGHT);

        builder.addLabel(Messages.getString("DefaultRequirementsView.area"), cc(1, 1),
                areaAccuracyField, cc(3, 1)).setHorizontalAlignment(SwingConstants.RIGHT);
        builder.add(new JLabel("%"), cc(5, 1));
        builder.addLabel(Messages.getString("DefaultRequirementsView.map"), cc(1, 3),
                mapAccuracyField, cc(3, 3)).setHorizontalAlignment(SwingConstants.RIGHT);
        builder.add(new JLabel("%"), cc(5, 3));
        builder.addLabel(Messages.getString("DefaultRequirementsView.average"), cc(1, 5),
                averageErrorField, cc(3, 5)).setHorizontalAlignment(SwingConstants.RIGHT);
        builder.add(new JLabel(Messages.getString("DefaultRequirementsView.unit")), cc(5, 5));
        
        panel = builder.getPanel();
    }

    @Override
    public void setAreaAccuracy(double value) {
        areaAccuracyField.setValue(value);
    }

    @Override
    public double getAreaAccuracy() {
        // getValue gives the last committed value, not text that is still being typed.
        Number areaAccuracyNumber = (Number)areaAccuracyField.getValue();
        return areaAccuracyNumber.doubleValue();
    }

    @Override
    public void setMapAccuracy(double value) {
        mapAccuracyField.setValue(value);
    }

    @Override
    public double getMapAccuracy() {
        Number mapAccuracyNumber = (Number)mapAccuracyField.getValue();
        return mapAccuracyNumber.doubleValue();
    }

    @Override
    public void setAverageError(double value) {
        averageErrorField.setValue(value);
    }

    @Override
    public double getAverageError() {
        Number averageError = (Number)averageErrorField.getValue();
        return averageError.doubleValue();
    }

    @Override
    public void showInDialog() {
        // A null owner gives an ownerless modal dialog; setVisible blocks until the user closes
        // it, and the dialog is disposed after that.
        JDialog dialog = new JDialog((Frame)null, Messages.getString("DefaultRequirementsView.dialogTitle"), true);
        dialog.getContentPane().add(panel);
        dialog.pack();
        dialog.setVisible(true);
        dialog.dispose();
    }

    @Override
    public void addAreaAccuracyPropertyChangeListener(PropertyChangeListener l) {
        addValuePropertyChangeListener(l, areaAccuracyField);
    }

    @Override
    public void addMapAccuracyPropertyChangeListener(PropertyChangeListener l) {
        addValuePropertyChangeListener(l, mapAccuracyField);
    }

    @Override
    public void addAverageErrorPropertyChangeListener(PropertyChangeListener l) {
        addValuePropertyChangeListener(l, averageErrorField);
    }

    private void addValuePropertyChangeListener(PropertyChangeListener l, JFormattedTextField field) {
        // Listeners are told only about committed edits, and the event carries the old and new
        // values.
        field.addPropertyChangeListener("value", l);
    }

    private CellConstraints cc(int gridX, int gridY) {
        return new CellConstraints(gridX, gridY);
    }
    
    /**
     * Standalone entry point that wires a model, this view and a presenter, then opens the dialog.
     */
    public static void main(String[] args) {
        PositioningRequirementsModel model = new PositioningRequirementsModel();
        PositioningRequirementsView view = new DefaultPositioningRequirementsView();
        PositioningRequirementsPresenter presenter = new PositioningRequirementsPresenter(model, view);
        presenter.showDialog();
    }

}
