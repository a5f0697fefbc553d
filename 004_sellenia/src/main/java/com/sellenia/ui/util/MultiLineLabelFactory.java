package com.sellenia.ui.util;

import javax.swing.JLabel;
import javax.swing.JTextArea;

/**
 * A utility class that almost looks like a JLabel (font and color fit in place), but
 * it lets multiple lines to be set via setText().
 *
 */
public class MultiLineLabelFactory {

    public static JTextArea create(final String content) {
        final JTextArea textArea = new JTextArea();
        textArea.setText(content);
        textArea.setEditable(false);
        // Takes the look-and-feel label font and is not opaque, so the parent background shows
        // through as it would behind a label.
        textArea.setFont(new JLabel().getFont());
        textArea.setOpaque(false);
        return textArea;
    }

}
