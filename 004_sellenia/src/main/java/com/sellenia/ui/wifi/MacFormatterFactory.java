/*
 * Supplies MAC address formatters to formatted text fields and hands out a verifier that checks
 * input through them.
 */
package com.sellenia.ui.wifi;

import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;

public class MacFormatterFactory extends JFormattedTextField.AbstractFormatterFactory {

    public JFormattedTextField.AbstractFormatter getFormatter(JFormattedTextField tf) {
        // Each call returns a new formatter and ignores the field it is given.
        return new MacFormatter();
    }

    public InputVerifier getMacVerifier() {
        return new FormatterInputVerifier();
    }

}
