/*
 * Builds formatted text fields for editing MAC addresses, with formatting and verification taken
 * from MacFormatterFactory and a preferred width sized for a full address. One variant also swaps
 * the keymap's default action, which handles keystrokes with no binding, for a wrapper. The
 * wrapper commits the edit after each such keystroke and reports whether the current text is
 * valid.
 */
package com.sellenia.sitesurvey.ui.accesspoint;

import com.sellenia.ui.wifi.MacFormatterFactory;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;
import java.text.ParseException;

import javax.swing.Action;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

public class MacEditingFieldFactory {

    public static JFormattedTextField create(FieldValidityListener validityListener) {
        JFormattedTextField field = create();
        // The keymap's default action handles typed characters that have no specific binding,
        // which is how ordinary typing reaches the field; wrapping it checks validity after every
        // character.
        Action defaultAction = field.getKeymap().getDefaultAction();
        InterceptingDefaultAction action =
                new InterceptingDefaultAction(defaultAction, field, validityListener);
        field.getKeymap().setDefaultAction(action);
        return field;
    }

    public static JFormattedTextField create() {
        MacFormatterFactory macFormatterFactory = new MacFormatterFactory();
        JFormattedTextField field = new JFormattedTextField(macFormatterFactory);
        setDimensionsForMacEditing(field);
        field.setInputVerifier(macFormatterFactory.getMacVerifier());
        return field;
    }

    private static void setDimensionsForMacEditing(JTextField field) {
        // A full-length address in wide hex digits, used only to measure the width.
        String proto = "FF:FF:FF:FF:FF:FF";
        Font font = field.getFont();
        FontMetrics fontMetrics = field.getFontMetrics(font);
        int width = fontMetrics.stringWidth(proto);
        int height = fontMetrics.getHeight();
        // Adds 20 pixels of width and 5 of height beyond the measured text for borders and insets.
        field.setPreferredSize(new Dimension(width + 20, height + 5));
    }

    /**
     * Passes every Action method to the wrapped action, so its enabled state and properties stay
     * those of the original.
     */
    public static class InterceptingDefaultAction implements Action {

        private final Action delegate;
        private final JFormattedTextField field;
        private final FieldValidityListener validityListener;

        public InterceptingDefaultAction(Action defaultAction,
                JFormattedTextField field, FieldValidityListener validityListener) {
            delegate = defaultAction;
            this.field = field;
            this.validityListener = validityListener;
        }

        public void addPropertyChangeListener(PropertyChangeListener listener) {
            delegate.addPropertyChangeListener(listener);
        }

        public Object getValue(String key) {
            return delegate.getValue(key);
        }

        public boolean isEnabled() {
            return delegate.isEnabled();
        }

        public void putValue(String key, Object value) {
            delegate.putValue(key, value);
        }

        public void removePropertyChangeListener(PropertyChangeListener listener) {
            delegate.removePropertyChangeListener(listener);
        }

        public void setEnabled(boolean enabled) {
            delegate.setEnabled(enabled);
        }

        public void actionPerformed(ActionEvent e) {
            delegate.actionPerformed(e);
            try {
                // On a ParseException the field's value stays as it was, and the listener still
                // runs below with isEditValid false.
                field.commitEdit();
            } catch (ParseException ex) {
            }
            // Runs after every keystroke, whether or not the commit succeeded.
            validityListener.fieldValidityUpdated(field, field.isEditValid());
        }

    }

}
