/*
 * Converts between the text of a formatted field and a MACAddress, using MACAddress.parse and
 * toString. Parse failures are reported to the field as an invalid edit and rethrown as
 * ParseException. A null value is shown as empty text.
 */
package com.sellenia.ui.wifi;

import com.sellenia.wifi.MACAddress;

import java.text.ParseException;

import javax.swing.JFormattedTextField;

public class MacFormatter extends JFormattedTextField.AbstractFormatter {

    private static final long serialVersionUID = 1L;

    public Object stringToValue(String text) throws ParseException {
        try {
            MACAddress mac = MACAddress.parse(text);
            // setEditValid tells the owning field whether the current edit can be committed.
            this.setEditValid(true);
            return mac;
        }
        catch (RuntimeException e) {
            this.setEditValid(false);
            // Any runtime failure from parse becomes a ParseException at offset 0, and the
            // original exception is not kept.
            throw new ParseException("error occurred when parsing MAC", 0);
        }
    }

    public String valueToString(Object value) throws ParseException {
        // A value that is not a MACAddress throws ClassCastException here, while null passes the
        // cast.
        MACAddress addr = (MACAddress) value;
        if (addr == null) {
            return "";
        }
        return addr.toString();
    }

}
