/*
 * Edits a Length through a right-aligned formatted text field and a unit label, storing lengths in
 * metres but showing them in a chosen unit. Values written by setLength or setLengthUnit go in
 * under the updating flag, so only edits made in the field reach the length update listeners. An
 * unknown length maps to an empty field, and an empty field maps back to an unknown length. When
 * the editor is editable, an input verifier limits entries to the minimum and maximum lengths
 * expressed in the current unit.
 */
package com.sellenia.sitesurvey.ui.length;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.sitesurvey.ui.building.BoundedRangeVerifier;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;
import com.sellenia.survey.physics.UnknownLength;

import java.awt.FlowLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LengthEditorUI {

    /**
     * Named values for the constructors' editable argument.
     */
    public static final boolean EDITABLE = true;
    public static final boolean NON_EDITABLE = false;

    private final JPanel component;
    private final JFormattedTextField lengthField;
    private List<UpdateListener> lengthUpdateListenerList = new ArrayList<UpdateListener>();
    /**
     * True only while code writes the field value; during that time the value listener does not
     * notify length listeners.
     */
    private boolean updating;
    private LengthUnit lengthUnit;
    private JLabel lengthAbbrevLabel;
    private final boolean editable;
    private final Length minimumLength;
    private final Length maximumLength;

    public LengthEditorUI(boolean editable) {
        // Both bounds are unknown and the unit is metres.
        this(editable, new UnknownLength(), new UnknownLength(), LengthUnit.METERS);
    }

    public LengthEditorUI(boolean editable, LengthUnit lengthUnit) {
        this(editable, new UnknownLength(), new UnknownLength(), lengthUnit);
    }

    public LengthEditorUI(boolean editable, Length minimumLength, Length maximumLength, LengthUnit lengthUnit) {
        this.editable = editable;
        this.minimumLength = minimumLength;
        this.maximumLength = maximumLength;
        this.lengthUnit = lengthUnit;
        // The field is created after the bounds and unit are stored, because createLengthField
        // converts the bounds using lengthUnit.
        this.lengthField = createLengthField();
        this.lengthAbbrevLabel = new JLabel();
        updateLengthUnitAbbrevLabel();

        component = createPanel();
    }

    protected JPanel createPanel() {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        result.add(lengthField);
        result.add(lengthAbbrevLabel);
        return result;
    }

    private void updateLengthUnitAbbrevLabel() {
        lengthAbbrevLabel.setText(" " + lengthUnit.getAbbrev());
    }

    protected JFormattedTextField createLengthField() {
        // The "0.0" format shows one decimal place, and the field is 4 columns wide.
        JFormattedTextField result = new JFormattedTextField(new DecimalFormat("0.0"));
        result.setHorizontalAlignment(SwingConstants.RIGHT);
        result.setColumns(4);
        // The "value" property changes when an edit is committed to the field, not on each
        // keystroke.
        result.addPropertyChangeListener("value", createValueListener());
        if (editable) {
            // Bounds are converted here using the current unit, and again whenever the unit changes.
            result.setInputVerifier(new BoundedRangeVerifier(lengthAsDoubleInChosenUnit(minimumLength), lengthAsDoubleInChosenUnit(maximumLength)));
        }
        result.setEditable(editable);
        // A read-only field also takes no keyboard focus.
        result.setFocusable(editable);
        return result;
    }

    private PropertyChangeListener createValueListener() {
        return new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // Skips the notifications caused by updateLengthFieldValue.
                if (!updating) {
                    fireLengthUpdated();
                }
            }
        };
    }

    private double lengthAsDoubleInChosenUnit(Length length) {
        // Divides metres by the size of one unit in metres; with a unit of 0.3048 m, a length of
        // 3.048 m gives 10.0.
        return length.toMetres() / lengthUnit.getUnitInMeters();
    }

    public void setToolTipText(String text) {
        lengthField.setToolTipText(text);
    }

    public void setLengthUnit(LengthUnit lengthUnit) {
        // The length is read in the old unit before the switch, so the same physical length is
        // redisplayed in the new unit: a field showing 3.048 in metres shows 10.0 in a unit of
        // 0.3048 m.
        Length length = getLength();
        this.lengthUnit = lengthUnit;
        if (editable) {
            lengthField.setInputVerifier(new BoundedRangeVerifier(lengthAsDoubleInChosenUnit(minimumLength), lengthAsDoubleInChosenUnit(maximumLength)));
        }
        updateLengthFieldValue(length);
        updateLengthUnitAbbrevLabel();
    }

    public void setLength(Length length) {
        updateLengthFieldValue(length);
        // Also focuses the field and selects all of its text.
        selectLengthForEditing();
    }

    private void updateLengthFieldValue(Length length) {
        try {
            // The flag is set and reset in try/finally, so an exception from setValue cannot leave
            // notifications switched off.
            updating = true;
            if (length instanceof UnknownLength) {
                lengthField.setValue(null);
            } else {
                // The field holds the number in the current unit, not in metres.
                lengthField.setValue(lengthUnit.convertFromMeters(length));
            }
        } finally {
            updating = false;
        }

    }

    public void selectLengthForEditing() {
        lengthField.requestFocusInWindow();
        // Selecting from 0 to the text length highlights the whole entry, so typing replaces it.
        lengthField.select(0, lengthField.getText().length());
    }

    public Length getLength() {
        Number value = (Number) lengthField.getValue();
        // An empty field means the length is unknown.
        if (value == null) {
            return new UnknownLength();
        }
        // The number is read in the current unit and converted back to metres.
        return lengthUnit.convertToMeters(value.doubleValue());
    }

    public JPanel getComponent() {
        return component;
    }

    protected void fireLengthUpdated() {
        // Listeners are called in the order they were added.
        for (UpdateListener listener : lengthUpdateListenerList) {
            listener.stateUpdated();
        }
    }

    public void addLengthUpdateListener(UpdateListener listener) {
        lengthUpdateListenerList.add(listener);
    }

    public void removeLengthUpdateListener(UpdateListener listener) {
        lengthUpdateListenerList.remove(listener);
    }

}
