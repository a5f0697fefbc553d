/*
 * A text field that draws its description in light gray as a placeholder whenever it holds no text
 * and lacks focus. Focus changes and document edits each trigger a repaint, because either can
 * switch the placeholder on or off.
 */
package com.sellenia.ui.text;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.font.LineMetrics;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class JSelfDescribingTextField extends JTextField {

    private static final long serialVersionUID = -2445194557676868639L;
    private final String description;

    public JSelfDescribingTextField(String text, String description) {
        super(text);
        this.description = description;

        addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
                repaint();
            }

            @Override
            public void focusLost(FocusEvent e) {
                repaint();
            }
        });

        getDocument().addDocumentListener(new DocumentListener() {

            @Override
            public void changedUpdate(DocumentEvent e) {
                repaint();
            }

            @Override
            public void insertUpdate(DocumentEvent e) {
                repaint();
            }

            @Override
            public void removeUpdate(DocumentEvent e) {
                repaint();
            }
        });
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // The placeholder is drawn after normal painting so that it sits on top of the empty
        // field, 4 pixels from the left edge.
        if (getText().isEmpty() && !hasFocus()) {
            g.setColor(Color.LIGHT_GRAY);
            g.drawString(description, 4, getTextMiddleY(g));
        }
    }

    private int getTextMiddleY(Graphics g) {
        LineMetrics lineMetrics = g.getFontMetrics().getLineMetrics(description, g);
        // Centres the line box vertically, then moves down by the ascent to reach the baseline.
        // For example, height 24, line height 16 and ascent 12 give (24 - 16) / 2 + 12 = 16.
        return (int) ((getHeight() - lineMetrics.getHeight()) / 2f + lineMetrics.getAscent());
    }
}
