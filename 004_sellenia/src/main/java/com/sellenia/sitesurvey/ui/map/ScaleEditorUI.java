/*
 * Builds the floating scale editor panel: a read-only pixels field, an editable length field shown
 * in the selected unit with its abbreviation, and a message label beneath it that is visible only
 * when it has text. Lengths enter and leave the panel in meters and are converted with the current
 * unit at the field. Each keystroke in the length field refreshes a help hint. Length listeners
 * are notified only when the field's committed value changes and code did not cause the change.
 * The panel resizes itself to its preferred size whenever the message changes.
 */
package com.sellenia.sitesurvey.ui.map;

import com.sellenia.commons.event.UpdateListener;
import com.sellenia.survey.model.map.scale.Scale;
import com.sellenia.survey.physics.Length;
import com.sellenia.survey.physics.LengthUnit;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class ScaleEditorUI {

    private JPanel component;
    private JFormattedTextField pixelsField;
    private JFormattedTextField lengthField;
    private PropertyChangeListener lengthValuePropertyChangeListener;
    private List<UpdateListener> lengthUpdateListenerList = new ArrayList<UpdateListener>();
    private JLabel label;
    /**
     * True only while code writes the length field, so the value listener can tell programmatic
     * updates from user commits.
     */
    private boolean updating;
    private LengthUnit lengthUnit = LengthUnit.METERS;
    private JLabel lengthAbbrevLabel;

    public ScaleEditorUI() {
        JPanel over = new JPanel(new BorderLayout());
        over.setOpaque(false);

        JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        p.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        p.setBackground(Color.WHITE);

        initPixelsField();
        p.add(pixelsField);
        p.add(new JLabel(Messages.getString("ScaleEditorUI.lengthFieldPrefix")));
        initLengthField();
        p.add(lengthField);
        lengthAbbrevLabel = new JLabel();
        updateLengthUnitAbbrevLabel();
        p.add(lengthAbbrevLabel);
        over.add(p, BorderLayout.NORTH);

        label = new JLabel("");
        label.setOpaque(true);
        label.setBackground(Color.WHITE);
        label.setBorder(BorderFactory.createLineBorder(Color.BLACK));

        over.add(label, BorderLayout.SOUTH);

        // The panel's size is set explicitly rather than by a layout, and setLabelText keeps it at
        // its preferred size.
        over.setSize(over.getPreferredSize());

        this.component = over;
    }

    private void updateLengthUnitAbbrevLabel() {
        lengthAbbrevLabel.setText(" " + lengthUnit.getAbbrev());
    }

    private void initPixelsField() {
        pixelsField = new JFormattedTextField(new DecimalFormat("0.0"));
        pixelsField.setHorizontalAlignment(SwingConstants.RIGHT);
        pixelsField.setBackground(Color.WHITE);
        pixelsField.setBorder(null);
        pixelsField.setColumns(5);
        pixelsField.setEditable(false);
    }

    private void initLengthField() {
        lengthField = new JFormattedTextField(new DecimalFormat("0.0"));
        lengthField.setHorizontalAlignment(SwingConstants.RIGHT);
        lengthField.setBackground(Color.WHITE);
        lengthField.setBorder(null);
        lengthField.setColumns(5);
        // Listens to the JFormattedTextField value property, which changes on commit or setValue
        // rather than on each keystroke; any value change first clears the message.
        lengthValuePropertyChangeListener = new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                setLabelText("");
                if (!updating) {
                    fireLengthUpdated();
                }
            }
        };
        // Document events fire on every edit, before any commit, and only adjust the help hint.
        lengthField.getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                markMetersUpdated();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                markMetersUpdated();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                markMetersUpdated();
            }
        });
        lengthField.addPropertyChangeListener("value", lengthValuePropertyChangeListener);
    }

    private void markMetersUpdated() {
        // isLengthFieldModified is true when the text matches the formatted committed value. For
        // example, with value 10.0 the text "10.0" clears the label, while typing "12" makes the
        // two differ and shows the hint built from the platform's Enter and Escape key names.
        if (!isLengthFieldModified()) {
            String enterText = KeyEvent.getKeyText(KeyEvent.VK_ENTER);
            String escapeText = KeyEvent.getKeyText(KeyEvent.VK_ESCAPE);
            String helpFormat = Messages.getString("ScaleEditorUI.helpFormat");
            setLabelText(MessageFormat.format(helpFormat, enterText, escapeText));
        } else {
            setLabelText("");
        }
    }

    private boolean isLengthFieldModified() {
        String valueAsString;
        try {
            // The field's own formatter renders the committed value, so the comparison uses the
            // same "0.0" pattern as the displayed text; a ParseException counts as no match.
            valueAsString = lengthField.getFormatter().valueToString(lengthField.getValue());
        } catch (ParseException e) {
            return false;
        }

        return lengthField.getText().equals(valueAsString);
    }

    private void setLabelText(String text) {
        label.setVisible(text != null && text.length() > 0);
        label.setText(text);
        component.setSize(component.getPreferredSize());
    }

    public void setLengthUnit(LengthUnit lengthUnit) {
        // The length is read in meters with the old unit before the unit changes, then written
        // back in the new unit, so the physical length stays the same; reversing the order would
        // reinterpret the shown number.
        Length length = getLength();
        this.lengthUnit = lengthUnit;
        updateLengthFieldValue(length);
        updateLengthUnitAbbrevLabel();
    }

    public void setPixels(PixelLength pixels) {
        // Boxed equality with the current field value skips redundant setValue calls; the field
        // starts with no value, so the first call always sets it.
        if (new Double(pixels.getPixels()).equals(pixelsField.getValue())) {
            return;
        }

        pixelsField.setValue(pixels.getPixels());
    }

    /**
     * Needs a value already set through setPixels, since the field starts empty and doubleValue on
     * null would throw.
     */
    public PixelLength getPixels() {
        return new PixelLength(((Number) pixelsField.getValue()).doubleValue());
    }

    /**
     * Also takes focus and selects the whole text, so a replacement length can be typed at once,
     * and clears any message.
     */
    public void setLength(Length length) {
        updateLengthFieldValue(length);
        selectLengthForEditing();
        setLabelText("");
    }

    private void updateLengthFieldValue(Length length) {
        try {
            // The flag suppresses fireLengthUpdated for this programmatic write; finally resets it
            // even if setValue throws, so later user commits still reach listeners.
            updating = true;
            lengthField.setValue(lengthUnit.convertFromMeters(length));
        } finally {
            updating = false;
        }
    }

    public void selectLengthForEditing() {
        lengthField.requestFocusInWindow();
        lengthField.select(0, lengthField.getText().length());
    }

    public Length getLength() {
        Number value = (Number) lengthField.getValue();
        // An empty, uncommitted field reads as zero meters.
        if (value == null) {
            return Length.metres(0.0);
        }

        return lengthUnit.convertToMeters(value.doubleValue());
    }

    public JPanel getComponent() {
        return component;
    }

    protected void fireLengthUpdated() {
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

    public void showScaleLimitText() {
        String limitFormat = Messages.getString("ScaleEditorUI.limitFormat");
        setLabelText(MessageFormat.format(limitFormat,
                makePixelsPerLengthUnitString(Scale.MIN),
                makePixelsPerLengthUnitString(Scale.MAX)));
    }

    private String makePixelsPerLengthUnitString(Scale scale) {
        // "#.###" keeps at most three decimals and drops trailing zeros, e.g. 2.5 prints as "2.5"
        // and 0.12345 as "0.123".
        DecimalFormat format = new DecimalFormat("#.###");
        String pixels = format.format(scale.toPixelsPerLengthUnit(lengthUnit));
        String pixelsPerLengthFormat = Messages.getString("ScaleEditorUI.pixelsPerLengthFormat");
        return MessageFormat.format(pixelsPerLengthFormat,
                pixels, lengthUnit.getAbbrev());
    }
}
