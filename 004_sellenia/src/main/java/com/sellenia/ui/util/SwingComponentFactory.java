/*
 * Static helpers that build a padded label panel and a bordered text field with a fixed column
 * width.
 */
package com.sellenia.ui.util;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class SwingComponentFactory {

    /**
     * Returns a panel wrapping the label, not a JLabel, with a 5 by 2 gap after it in the panel's
     * default flow layout.
     */
    public static JPanel createLabel(String labelText) {
        JPanel p = new JPanel();
        p.add(new JLabel(labelText));
        p.add(Box.createRigidArea(new Dimension(5, 2)));
        return p;
    }

    public static JTextField createTextField(String initialValue) {
        JTextField nameField = new JTextField(initialValue);
        nameField.setBorder(BorderFactory.createEtchedBorder());
        // The column count sets the preferred width, not a limit on the text length.
        nameField.setColumns(30);
        return nameField;
    }

}
