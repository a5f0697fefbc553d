/*
 * An input verifier for formatted text fields. It accepts a field's text only if that field's own
 * formatter can parse it. On failure it selects all of the text and reports the input as invalid,
 * so Swing keeps focus in the field. Components that are not formatted text fields always pass.
 */
package com.sellenia.ui.wifi;

import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Used to verify JFormattedTextFields with good values.
 * Aka used to validate each formatted text field separately.
 */
public class FormatterInputVerifier extends InputVerifier {

    public boolean verify(JComponent input) {
        if (input instanceof JFormattedTextField) {
            JFormattedTextField tf = (JFormattedTextField) input;
            JFormattedTextField.AbstractFormatter formatter = tf.getFormatter();
            try {
                // The parsed value is discarded, since only whether parsing succeeds matters here.
                formatter.stringToValue(tf.getText());
                return true;
            } catch (ParseException pe) {
                // Selecting all of the text lets the next keystroke replace the bad entry.
                selectAllText(tf);
                return false;
            }
        }
        return true;
    }

    private void selectAllText(JFormattedTextField tf) {
        tf.select(0, tf.getText().length());
    }

}
