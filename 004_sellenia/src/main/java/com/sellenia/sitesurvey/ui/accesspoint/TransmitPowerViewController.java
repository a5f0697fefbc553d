/*
 * Builds a small left-aligned panel with a numeric text field and a milliwatt unit label for
 * editing a transmit power, and converts between the field's value and Power objects. The field
 * holds a number in milliwatts, and an empty field stands for unknown power. Listeners hear the
 * field's value property, so they fire when the value changes through a committed edit or
 * setTransmitPower, not on each keystroke.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.physics.Power;
import com.sellenia.survey.physics.UnknownPower;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.NumberFormatter;

public class TransmitPowerViewController {
    private JFormattedTextField transmitPowerField;
    private JPanel panel;

    public TransmitPowerViewController(Power initialTransmitPower) {
        // The "#.#" pattern shows at most one fraction digit, so 12.34 mW displays as 12.3.
        // setValueClass makes edits parse to Double.
        final NumberFormatter formatter = new NumberFormatter(new DecimalFormat("#.#"));
        formatter.setValueClass(Double.class);
        transmitPowerField = new JFormattedTextField(formatter);
        // An unknown power leaves the field empty, which getTransmitPower maps back to
        // UnknownPower.
        if (initialTransmitPower.isKnown()) {
            transmitPowerField.setValue(initialTransmitPower.toMilliWatts());
        }
        transmitPowerField.setHorizontalAlignment(JTextField.RIGHT);
        transmitPowerField.setColumns(4);
        transmitPowerField.setToolTipText(Messages.getString("TransmitPowerViewController.ToolTipText"));

        panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(transmitPowerField);
        panel.add(Box.createRigidArea(new Dimension(4, 0)));

        final JLabel unitLabel = new JLabel(Messages.getString("TransmitPowerViewController.MilliWatts"));
        panel.add(unitLabel);
    }

    public JComponent getComponent() {
        return panel;
    }

    public Power getTransmitPower() {
        final Object value = transmitPowerField.getValue();
        if (value == null) {
            return UnknownPower.INSTANCE;
        }
        // Read through Number so the conversion works whatever numeric type the field holds.
        final double doubleValue = ((Number) value).doubleValue();
        return Power.milliWatts(doubleValue);
    }

    public void setTransmitPower(Power power) {
        transmitPowerField.setValue(power.toMilliWatts());
    }

    public void addUpdateListener(final UpdateListener updateListener) {
        transmitPowerField.addPropertyChangeListener("value", new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                updateListener.stateUpdated();
            }
        });
    }
}
